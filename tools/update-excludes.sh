#!/usr/bin/env bash
# Rewrites the compiler <excludes> of pom.xml: compiles every source (src/main/java, stubs/ and the
# generated R) with javac, drops each file that has an error, and repeats until the rest compiles.
# What is left out is the first-commit files that do not compile yet. Prints the error lines of the
# first round for the files named on the command line (paths under src/main/java), if any.
set -euo pipefail
# BUILD_DIR (default target) is the Maven build folder to use, as with mvn -DbuildDir=...
cd "$(dirname "$0")/.."
build=$(realpath -m "${BUILD_DIR:-target}")
mvn -q -o -DbuildDir="$build" generate-sources >/dev/null 2>&1 || mvn -q -DbuildDir="$build" generate-sources >/dev/null
mvn -q -o -DbuildDir="$build" dependency:build-classpath -Dmdep.includeScope=compile -Dmdep.outputFile="$build/cp.txt" >/dev/null
cp="$(cat "$build/cp.txt"):$build/classes"
work=$build/excludes
rm -rf "$work"; mkdir -p "$work"
find src/main/java stubs "$build/generated-sources/r" -name '*.java' ! -name '*.2.java' 2>/dev/null | sort > "$work/set"
round=0
while true; do
    rm -rf "$work/out"; mkdir -p "$work/out"
    javac -proc:none -nowarn -Xmaxerrs 100000 -encoding UTF-8 -d "$work/out" -cp "$cp" @"$work/set" > "$work/errs" 2>&1 || true
    [ $round -eq 0 ] && cp "$work/errs" "$work/first-errs"
    round=$((round + 1))
    grep -E '^[^ ].*\.java:[0-9]+: error:' "$work/errs" | cut -d: -f1 | sort -u > "$work/bad" || true
    [ -s "$work/bad" ] || break
    if grep -q '^stubs/' "$work/bad"; then echo "stubs/ does not compile:"; grep -A2 '^stubs/' "$work/errs" | head -40; exit 1; fi
    grep -vxF -f "$work/bad" "$work/set" > "$work/set2"; mv "$work/set2" "$work/set"
done
find src/main/java -name '*.java' | sort | grep -vxF -f "$work/set" | sed 's|^src/main/java/||' > "$work/excluded" || true
# tests that do not compile against what compiles wait the same way, in <testExcludes>
mvn -q -o -DbuildDir="$build" dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile="$build/tcp.txt" >/dev/null
find src/test/java -name '*.java' | sort > "$work/tset"
while [ -s "$work/tset" ]; do
    rm -rf "$work/tout"; mkdir -p "$work/tout"
    javac -proc:none -nowarn -Xmaxerrs 100000 -encoding UTF-8 -d "$work/tout" -cp "$(cat "$build/tcp.txt"):$work/out:$build/classes:$build/test-classes" @"$work/tset" > "$work/terrs" 2>&1 || true
    grep -E '^[^ ].*\.java:[0-9]+: error:' "$work/terrs" | cut -d: -f1 | sort -u > "$work/tbad" || true
    [ -s "$work/tbad" ] || break
    grep -vxF -f "$work/tbad" "$work/tset" > "$work/tset2" || true; mv "$work/tset2" "$work/tset"
done
find src/test/java -name '*.java' | sort | grep -vxF -f "$work/tset" | sed 's|^src/test/java/||' > "$work/texcluded" || true
python3 - "$work/excluded" "$work/texcluded" <<'EOF'
import re, sys
s = open('pom.xml').read()
for tag, path in (('excludes', sys.argv[1]), ('testExcludes', sys.argv[2])):
    ex = [l.strip() for l in open(path) if l.strip()]
    body = ''.join('                        <exclude>%s</exclude>\n' % e for e in ex)
    s = re.sub(r'(<%s>\n).*?\s*</%s>' % (tag, tag), lambda m: m.group(1) + body + '                    </%s>' % tag, s, flags=re.S)
open('pom.xml', 'w').write(s)
EOF
if [ -s "$work/texcluded" ]; then echo "tests that wait (they do not compile yet):"; cat "$work/texcluded"; fi
git ls-tree -r --name-only 9a56f27 src/main/java | sed 's|^src/main/java/||' | sort > "$work/first"
if grep -vxF -f "$work/first" "$work/excluded" > "$work/new-bad"; then echo "NEW files that do not compile (fix them):"; cat "$work/new-bad"; fi
echo "$(wc -l < "$work/excluded") files left out; compiling: $(wc -l < "$work/set")"
for f in "$@"; do grep -A3 "^src/main/java/$f:" "$work/first-errs" | head -30 || true; done

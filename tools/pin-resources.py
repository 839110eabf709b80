#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource that src/main/res defines and that the
committed src/main/java/print/io/R.java names is pinned to R.java's number, so that the R that aapt
makes (social.printfest.R) and print.io.R agree. Run it after adding or removing a resource."""
import os
import re
import xml.etree.ElementTree as ET

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
RES = os.path.join(ROOT, 'src/main/res')
R_JAVA = os.path.join(ROOT, 'src/main/java/print/io/R.java')
OUT = os.path.join(RES, 'values/public.xml')

VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
              'integer': 'integer', 'bool': 'bool', 'array': 'array', 'string-array': 'array',
              'integer-array': 'array', 'plurals': 'plurals', 'attr': 'attr', 'drawable': 'drawable'}


def r_ids():
    ids, kind = {}, None
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.search(r'public static final int (\w+) = (\d+);', line)
        if m and kind != 'styleable':
            ids[(kind, m.group(1))] = int(m.group(2))
    return ids


def defined():
    found, layout_ids = set(), set()
    for folder in sorted(os.listdir(RES)):
        path = os.path.join(RES, folder)
        kind = folder.split('-')[0]
        for name in sorted(os.listdir(path)):
            file = os.path.join(path, name)
            if kind == 'values':
                if name == 'public.xml':
                    continue
                for el in ET.parse(file).getroot():
                    tag = 'attr' if el.tag == 'declare-styleable' else el.tag
                    items = el if el.tag == 'declare-styleable' else [el]
                    for item in items:
                        res = item.get('type') if tag == 'item' else VALUE_TAGS.get(tag)
                        n = item.get('name')
                        if res and n and not n.startswith('android:'):
                            found.add((res, n))
            else:
                found.add((kind, name.split('.')[0]))
                if name.endswith('.xml'):
                    text = open(file, encoding='utf-8').read()
                    layout_ids.update(re.findall(r'"@\+id/(\w+)"', text))
    return found, layout_ids


def main():
    ids = r_ids()
    found, layout_ids = defined()
    found |= {('id', n) for n in layout_ids}
    lines = ['<?xml version="1.0" encoding="utf-8"?>',
             '<!-- Made by tools/pin-resources.py from print/io/R.java: do not edit by hand. -->',
             '<resources>']
    for res, name in sorted(found):
        number = ids.get((res, name.replace('.', '_')))
        if number is None:
            continue
        if res == 'id' and name in layout_ids:
            lines.append('    <item type="id" name="%s"/>' % name)
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (res, name, number))
    lines.append('</resources>')
    with open(OUT, 'w', encoding='utf-8') as out:
        out.write('\n'.join(lines) + '\n')


main()

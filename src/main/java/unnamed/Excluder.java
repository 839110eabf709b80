/*
 * Type adapter factory that decides which classes and fields are left out of JSON: excludeClass
 * and excludeField apply version annotations, a modifier mask, inner, anonymous and local class
 * rules, @Expose and custom ExclusionStrategy lists, and create wraps any class skipped in either
 * direction in an adapter that writes null or skips the input value. Directions that are not
 * skipped go to a delegate adapter fetched from the JsonCodec on first use. DEFAULT holds the
 * settings as initialized here, and copy gives a shallow clone.
 */
package unnamed;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;
import com.google.gson.annotations.Until;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;

public final class Excluder implements TypeAdapterFactory, Cloneable {
    public static final Excluder DEFAULT = new Excluder();

    private static final double IGNORE_VERSIONS = -1.0D;
    private double version = IGNORE_VERSIONS;
    /**
     * Fields carrying any of these modifiers, transient or static by default, are dropped before
     * any other rule runs.
     */
    private int modifiers = Modifier.TRANSIENT | Modifier.STATIC;
    private boolean serializeInnerClasses = true;
    private boolean requireExpose;
    private List<ExclusionStrategy> serializationStrategies = Collections.emptyList();
    private List<ExclusionStrategy> deserializationStrategies = Collections.emptyList();

    private boolean isValidVersion(Since since, Until until) {
        return isValidSince(since) && isValidUntil(until);
    }

    private boolean isValidSince(Since version) {
        // Kept when the @Since value is not above the configured version; with version 1.5,
        // @Since(2.0) is excluded and @Since(1.5) kept.
        return version == null || !(version.value() > this.version);
    }

    private boolean isValidUntil(Until until) {
        // Kept only when @Until is strictly above the version; with version 1.5, @Until(1.5) is
        // excluded and @Until(1.6) kept.
        return until == null || !(until.value() <= this.version);
    }

    protected Excluder copy() {
        try {
            // Object.clone copies fields shallowly, so the copy shares the strategy lists with the
            // original.
            return (Excluder) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }


    @Override

//  创建适配器方法，也是实现父类接口方法
    public <T> TypeAdapter<T> create(final JsonCodec codec, final TypeToken<T> type) {

//        获取原始类型，例如 type = new TypeToken<Response<Classify>>(){}   rawType=Response
        Class<? super T> rawType = type.getRawType();

//        判断该类型在序列化/反序列化时是否需要跳过
        boolean skipSerialize = excludeClass(rawType, true);
        boolean skipDeserialize = excludeClass(rawType, false);
//        如果序列化与反序列化都不跳过，则返回空
        if (!skipSerialize && !skipDeserialize) {
            return null;
        }

//        否则创建TypeAdapter，实现最终的序列化与反序列化
        return new TypeAdapter<T>() {
//            delegate可理解为一个缓存,用来记录type的TypeAdapter
            private TypeAdapter<T> delegate;

//            实际的写操作,需要的话调用JsonCodec来调用各类型TypeAdapter实现相应的写入操作
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                if (skipSerialize) {
//                    输出 null
                    out.nullValue();
                    return;
                }
//                否则通过JsonCodec + type形成相应的转换器
                delegate().write(out, value);
            }

//            实际的读操作,需要的话调用JsonCodec来调用各类型TypeAdapter实现相应的读取操作
            @Override
            public T read(JsonReader in) throws IOException {
                if (skipDeserialize) {
//                    跳过value值，继续读取
                    in.skipValue();
                    return null;
                }
//                否则交给相应的转换器读取
                return delegate().read(in);
            }

            // Fetched on first need and cached, so a class skipped for writing but read normally
            // asks the codec only once read is called.
            private TypeAdapter<T> delegate() {
//                如果有该类型的转换器，直接返回
                TypeAdapter<T> d = delegate;
//                否则创建相应的转换器
                return d != null
                        ? d
                        : (delegate = codec.getAdapter(Excluder.this, type));
            }
        };
    }
//    判断该Class/fieldType 是否需要在序列化/反序列化时跳过
//    serialize, 如果是序列化则true,反序列化则false,用于判断
    public boolean excludeClass(Class<?> clazz, boolean serialize) {
//        版本更新，类过期等检测，不需要序列化/反序列化
        if (version != IGNORE_VERSIONS &&
                !isValidVersion(clazz.getAnnotation(Since.class), clazz.getAnnotation(Until.class))) {
            return true;
        }
//不序列化内部类，并且clazz是内部类且不是静态的
        if (!serializeInnerClasses && isInnerClass(clazz)) {
            return true;
        }
//        匿名类或局部类（枚举除外）
        if (isAnonymousOrLocal(clazz)) {
            return true;
        }
//        获取 序列化/反序列化的策略
        List<ExclusionStrategy> list = serialize ? serializationStrategies : deserializationStrategies;
        for (ExclusionStrategy exclusionStrategy : list) {
//            满足某种策略，不需要序列化/反序列化
            if (exclusionStrategy.shouldSkipClass(clazz)) {
                return true;
            }
        }

        return false;
    }

    public boolean excludeField(Field f, boolean serialize) {
        if ((modifiers & f.getModifiers()) != 0) {
            return true;
        }

        if (version != IGNORE_VERSIONS && !isValidVersion(f.getAnnotation(Since.class), f.getAnnotation(Until.class))) {
            return true;
        }

        if (f.isSynthetic()) {
            return true;
        }

        if (requireExpose) {
            Expose annotation = f.getAnnotation(Expose.class);
            // With requireExpose on, a field without @Expose is dropped in both directions, and
            // @Expose(serialize = false) drops it only when writing.
            if (annotation == null || (serialize ? !annotation.serialize() : !annotation.deserialize())) {
                return true;
            }
        }

        if (!serializeInnerClasses && isInnerClass(f.getType())) {
            return true;
        }

        if (isAnonymousOrLocal(f.getType())) {
            return true;
        }

        List<ExclusionStrategy> list = serialize ? serializationStrategies : deserializationStrategies;
        if (!list.isEmpty()) {
            // FieldAttributes is built only when the list is non-empty, and the first strategy
            // that says skip ends the loop.
            FieldAttributes fieldAttributes = new FieldAttributes(f);
            for (ExclusionStrategy exclusionStrategy : list) {
                if (exclusionStrategy.shouldSkipField(fieldAttributes)) {
                    return true;
                }
            }
        }

        return false;
    }

//    是否匿名与局部类
    private boolean isAnonymousOrLocal(Class<?> clazz) {
        // Enums are exempt because an enum constant with a body is compiled as an anonymous
        // subclass, which would otherwise be excluded.
        return !Enum.class.isAssignableFrom(clazz)
                && (clazz.isAnonymousClass() || clazz.isLocalClass());
    }

//    是否为内部类，内部类 = member class但是必须是非静态类
    private boolean isInnerClass(Class<?> clazz) {
        return clazz.isMemberClass() && !isStaticClass(clazz);
    }

//    是否为静态类
    private boolean isStaticClass(Class<?> clazz) {
        return (clazz.getModifiers() & Modifier.STATIC) != 0;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

}

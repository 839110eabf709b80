package unnamed;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Use this builder to construct a {@link JsonCodec}.
 */
public final class JsonCodecBuilder {
    private Excluder fieldNamingPolicy = Excluder.DEFAULT;
    private boolean prettyPrinting;
    private boolean serializeNulls;
    private boolean complexMapKeys;
    /**
     * Both styles default to DEFAULT, so no date adapter is added unless a pattern is set.
     */
    private int dateStyle = DateFormat.DEFAULT;
    private int timeStyle = DateFormat.DEFAULT;
    private boolean excludeInnerClasses = true;
    private NumberPolicy numberStrategy = NumberPolicy.DEFAULT;
    private NamingStrategy namingStrategy = IdentityNamingStrategy.IDENTITY;

    /**
     * Creates a new JsonCodecBuilder instance.
     */
    public JsonCodecBuilder() {
    }
    private final Map<Type, TypeAdapterFactory2<?>> typeAdapters = new HashMap<>();
    private final List<TypeAdapterFactory> factories = new ArrayList<>();
    private final List<TypeAdapterFactory> hierarchyFactories = new ArrayList<>();
    private boolean lenient;
    private boolean htmlSafe;
    private String dateFormatPattern;

    /**
     * Creates a {@link JsonCodec} instance based on the current configuration. This method is free of
     * side-effects to this {@code JsonCodecBuilder} instance and hence can be called multiple times.
     *
     * @return an instance of JsonCodec configured with the options currently set in this builder
     */
    public JsonCodec build() {
        // A fresh list is built on each call, so build leaves the builder unchanged and can run
        // repeatedly.
        List<TypeAdapterFactory> factories = new ArrayList<>();
        factories.addAll(this.factories);
        // Reversed so the most recently registered factory comes first. Hierarchy factories keep
        // their order and follow, and date adapters go last.
        Collections.reverse(factories);
        factories.addAll(this.hierarchyFactories);
        addDateAdapters(this.dateFormatPattern, this.dateStyle, this.timeStyle, factories);
        // Unlike factories, typeAdapters is passed as the builder's own map instance rather than a
        // copy made here.
        return new JsonCodec(this.fieldNamingPolicy, this.namingStrategy, this.typeAdapters, this.prettyPrinting, this.complexMapKeys, this.lenient, this.excludeInnerClasses, this.serializeNulls, this.htmlSafe, this.numberStrategy, factories);
    }

    /**
     * Register a type adapter, deserializer or instance creator for a type.
     *
     * @param type the type to register for
     * @param typeAdapter the adapter object
     * @return this builder
     */
    public JsonCodecBuilder registerTypeAdapter(Type type, Object typeAdapter) {
        // Anything that is none of the four kinds is rejected. An object that is several kinds
        // gets registered by each matching branch.
        Preconditions.checkArgument(typeAdapter instanceof JsonSerializer || typeAdapter instanceof JsonDeserializer
                || typeAdapter instanceof TypeAdapterFactory2 || typeAdapter instanceof TypeHierarchyAdapter);
        if (typeAdapter instanceof TypeAdapterFactory2) {
            // Keyed by exact type, so a second registration for the same type replaces the first.
            this.typeAdapters.put(type, (TypeAdapterFactory2<?>) typeAdapter);
        }
        if ((typeAdapter instanceof JsonSerializer) || (typeAdapter instanceof JsonDeserializer)) {
            TypeToken<?> typeToken = TypeToken.of(type);
            this.factories.add(TypeAdapterFactories.newTypeAdapterFactory(typeToken, typeAdapter));
        }
        if (typeAdapter instanceof TypeHierarchyAdapter) {
            this.factories.add(TreeTypeAdapterFactory.newFactory(TypeToken.of(type), (TypeHierarchyAdapter) typeAdapter));
        }
        return this;
    }

    /**
     * Adds date adapters for the pattern, or for the styles if no pattern is set.
     *
     * @param datePattern
     * @param dateStyle
     * @param timeStyle
     * @param factories
     */
    private void addDateAdapters(String datePattern, int dateStyle, int timeStyle, List<TypeAdapterFactory> factories) {
        DateFormatAdapterFactory dateTypeAdapterFactory;
        // A non-blank pattern takes priority over the styles. A pattern that is empty after trim
        // counts as unset.
        if (datePattern != null && !"".equals(datePattern.trim())) {
            dateTypeAdapterFactory = new DateFormatAdapterFactory(datePattern);
        } else if (dateStyle == DateFormat.DEFAULT || timeStyle == DateFormat.DEFAULT) {
            return;
        } else {
            dateTypeAdapterFactory = new DateFormatAdapterFactory(dateStyle, timeStyle);
        }
        // One shared factory covers java.util.Date, Timestamp and java.sql.Date, so all three use
        // the same format.
        factories.add(TypeAdapterFactories.newFactory(TypeToken.fromClass(Date.class), dateTypeAdapterFactory));
        factories.add(TypeAdapterFactories.newFactory(TypeToken.fromClass(Timestamp.class), dateTypeAdapterFactory));
        factories.add(TypeAdapterFactories.newFactory(TypeToken.fromClass(java.sql.Date.class), dateTypeAdapterFactory));
    }
}

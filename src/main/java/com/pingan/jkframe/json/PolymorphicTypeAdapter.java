package com.pingan.jkframe.json;

import com.google.common.base.n;
import com.google.common.collect.Maps;
import com.google.gson.JsonParseException;
import com.google.gson.i;
import com.google.gson.j;
import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.m;
import com.google.gson.o;
import com.google.gson.p;
import com.google.gson.q;
import com.pingan.jkframe.data.DefaultType;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Writes a "_TYPE" field holding the simple class name, and on reading uses it to find the
 * concrete class in the configured packages.
 */
public final class PolymorphicTypeAdapter<T> implements j<T>, q<T> {
    
    public static <T> PolymorphicTypeAdapter<T> create(
            Class<T> baseClass, String... packagePrefix) {
        return new PolymorphicTypeAdapter<T>(baseClass, packagePrefix);
    }
    
    @Override
    public final T a(k json, Type typeOfT, i context)
            throws JsonParseException {
        Class<?> type = resolveType(json);
        // A type that cannot be resolved and has no default reads as null, not as an error.
        return type == null ? null : context.a(json, type);
    }
    
    private Class<?> resolveType(k json) {
        m jsonObject = (m) json;
        
        k element;
        if (jsonObject.a.containsKey("_TYPE")) {
            k element2 = jsonObject.a.get("_TYPE");
            if (element2 == null) {
                element = l.a;
            } else {
                element = element2;
            }
        } else {
            element = null;
        }
        
        // Only a missing "_TYPE" key falls straight back to the default type.
        if (element == null) {
            return this.defaultType;
        }
        
        String name = element.b();
        // A name is cached after its first successful lookup, so each class is loaded once per
        // adapter.
        Class<?> type = this.typeCache.get(name);
        if (type != null) {
            return type;
        }
        
        // The prefixes are a HashSet. If the same simple name exists in two packages, the class
        // picked depends on set iteration order.
        for (String packagePrefix : this.packagePrefixes) {
            try {
                type = Class.forName(packagePrefix + name);
                this.typeCache.put(name, type);
                return type;
            } catch (ClassNotFoundException ex) {}
        }
        
        // An unknown name gets the default type, which may be null.
        return this.defaultType;
    }
    
    @Override
    public final k a(T src, p context) {
        k element = context.a(src);
        // The default type is written without "_TYPE" because a missing tag reads back as the
        // default. For example, with DefaultType Foo, a Foo gets no tag and a Bar gets
        // "_TYPE":"Bar".
        if (this.defaultType == null || !this.defaultType.equals(src.getClass())) {
            ((m) element).a("_TYPE", new o(src.getClass().getSimpleName()));
        }
        return element;
    }
    
    private PolymorphicTypeAdapter(Class<T> baseClass, String... packagePrefix) {
        int modifiers = baseClass.getModifiers();
        boolean isAbstract = Modifier.isAbstract(modifiers);
        boolean isInterface = Modifier.isInterface(modifiers);
        n.a(isAbstract || isInterface);

        // DefaultType may name the fallback subtype; an absent annotation or Null means there is
        // none.
        DefaultType alterClass = baseClass.getAnnotation(DefaultType.class);
        Class<?> resolvedDefault = null;
        if (alterClass != null) {
            Class<?> annotatedType = alterClass.value();
            if (!NullClassUtil.isNullType(annotatedType)) {
                n.a(baseClass.isAssignableFrom(annotatedType));
                resolvedDefault = annotatedType;
            }
        }
        this.defaultType = resolvedDefault;

        this.packagePrefixes = new HashSet<String>();
        // The base class's own package is always searched. Each extra prefix gets a dot appended,
        // so pass "com.x" rather than "com.x.": a name Bar is then tried as "com.x.Bar".
        this.packagePrefixes.add(baseClass.getPackage().getName() + ".");
        for (String prefix : packagePrefix) {
            this.packagePrefixes.add(prefix + ".");
        }
    }

    private final Map<String, Class<?>> typeCache = Maps.c();
    private final Class<?> defaultType;
    private final Set<String> packagePrefixes;
}

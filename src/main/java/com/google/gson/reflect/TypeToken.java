/*
 * Holds a generic Type together with its raw class and a precomputed hash. The Type comes either
 * from the type argument of an anonymous subclass or from a given Type, and is canonicalised in
 * both cases. Equality compares the stored types through $Gson$Types.
 */
package com.google.gson.reflect;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T>  {
    final Type type;
    final Class<? super T> rawType;
    final int hashValue;

    /**
     * For example, new TypeToken<List<String>>(){} captures List<String> from its own generic
     * superclass.
     */
    protected TypeToken() {
        this.type = getSuperclassTypeParameter(getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hashValue = this.type.hashCode();
    }

    TypeToken(Type type) {
        $Gson$Preconditions.checkNotNull(type);
        this.type = $Gson$Types.canonicalize(type);
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hashValue = this.type.hashCode();
    }

    public static <T> TypeToken<T> get(Class<T> type) {
        return new TypeToken<>(type);
    }

    public static TypeToken<?> get(Type type) {
        return new TypeToken<>(type);
    }

    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A plain Class superclass means the subclass gave no type argument, so construction
        // fails.
        if(superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        } else {
            ParameterizedType parameterized = (ParameterizedType)superclass;
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }
    }

    public final Class<? super T> getRawType() {
        return this.rawType;
    }

    public final Type getType() {
        return this.type;
    }

    public final boolean equals(Object o) {
        return o instanceof TypeToken && $Gson$Types.equals(this.type, ((TypeToken)o).type);
    }

    public final int hashCode() {
        return this.hashValue;
    }

    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }

}

/*
 * Static helpers for null-tolerant collection and map handling: emptiness checks that treat null
 * as empty, additions that skip null or empty input, an id-keyed map built from Identifiable
 * items, copying into a supertype list, and taking the first items of a collection. isEmpty and
 * isMapEmpty guard the bulk add and put helpers.
 */
package com.pingan.jkframe.util;

import com.google.common.collect.Maps;
import com.pingan.jkframe.data.BaseId;
import com.pingan.jkframe.data.Identifiable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 集合工具类
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    /**
     * desc: 仅当元素非空时加入集合
     */
    private static <T> boolean addIfNotNull(Collection<T> target, T item) {
        if (item != null) {
            return target.add(item);
        }
        return false;
    }

    /**
     * desc: 仅当来源集合非空时全部加入目标集合
     */
    private static <T> void addAllNonEmpty(Collection<T> target, Collection<T> source) {
        if (isEmpty(source)) {
            return;
        }
        target.addAll(source);
    }

    /**
     * desc: 以各项的id为键构造Map
     */
    private static <KT extends BaseId, T extends Identifiable<KT>> Map<KT, T> toIdMap(Collection<T> items) {
        // Keys come from getId; when two items share an id, the later one in iteration order
        // replaces the earlier. A null items gives an empty map.
        Map<KT, T> map = Maps.newHashMap();
        if (items != null) {
            for (T item : items) {
                map.put(item.getId(), item);
            }
        }
        return map;
    }

    /**
     * desc: 将子类型集合复制为父类型的List
     */
    private static <T1, T2 extends T1> List<T1> toSuperList(Collection<T2> items) {
        // Builds a new list; items must be non-null, because iterating null throws
        // NullPointerException.
        List<T1> ret = new ArrayList<T1>();
        for (T2 item : items) {
            ret.add(item);
        }
        return ret;
    }

    /**
     * desc: 判断集合是否为空
     *
     * @param collection 要判断的集合
     * @return true:空; false:非空.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return (collection == null || collection.isEmpty());
    }

    private static boolean isMapEmpty(Map<?, ?> map) {
        return (map == null || map.isEmpty());
    }

    private static <K, V> void putAllNonEmpty(Map<K, V> target, Map<K, V> source) {
        if (isMapEmpty(source)) {
            return;
        }
        target.putAll(source);
    }

    /**
     * Copies items in iteration order until num have been added; the size check comes after the
     * add, so a non-empty input always yields at least one item.
     */
    private static <T> List<T> takeHead(final Collection<T> in, final int num) {
        List<T> ret = new ArrayList<T>();
        int n = 0;
        for (T t : in) {
            if (n++ < 0) continue;

            ret.add(t);

            if (ret.size() >= num) {
                break;
            }
        }
        return ret;
    }

    /**
     * desc: 取最前面的指定数量的项
     */
    private static <T> List<T> takeFirst(final Collection<T> in, final int num) {
        // Same behaviour as takeHead: iteration order, and at least one item for a non-empty
        // input.
        List<T> ret = new ArrayList<T>();
        int n = 0;
        for (T t : in) {
            if (n++ < 0) continue;

            ret.add(t);

            if (ret.size() >= num) {
                break;
            }
        }
        return ret;
    }

}

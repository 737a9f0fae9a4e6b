/*
 * Defines a frozen Niagara enum of KPI kinds and maps each known kind to and from an ehb-prefixed
 * tag string. The static map is filled once, after the singletons exist. makeFromNiagaraTag reads
 * the map forward, toNiagaraTag searches it backward by identity, and getAllNiagaraTags collects
 * its keys. unknown has no map entry, so it is the fallback on lookup and the one value without a
 * tag.
 */
package com.honeywell.easyhealthybuilding.model.enumerate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
        range = {
                @Range("unknown"),
                @Range("temperature"),
                @Range("humidity"),
                @Range("co2"),
                @Range("pm25"),
                @Range("tvoc"),
                @Range("occupancy"),
                @Range("airChangesPerHour")
        },
        defaultValue = "unknown"
)
public final class BKpiTypeEnum extends BFrozenEnum {
    public static final int UNKNOWN = 0;
    public static final int TEMPERATURE = 1;
    public static final int HUMIDITY = 2;
    public static final int CO_2 = 3;
    public static final int PM_25 = 4;
    public static final int TVOC = 5;
    public static final int OCCUPANCY = 6;
    public static final int AIR_CHANGES_PER_HOUR = 7;
	
    public static final BKpiTypeEnum unknown = new BKpiTypeEnum(UNKNOWN);
    public static final BKpiTypeEnum temperature = new BKpiTypeEnum(TEMPERATURE);
    public static final BKpiTypeEnum humidity = new BKpiTypeEnum(HUMIDITY);
    public static final BKpiTypeEnum co2 = new BKpiTypeEnum(CO_2);
    public static final BKpiTypeEnum pm25 = new BKpiTypeEnum(PM_25);
    public static final BKpiTypeEnum tvoc = new BKpiTypeEnum(TVOC);
    public static final BKpiTypeEnum occupancy = new BKpiTypeEnum(OCCUPANCY);
    public static final BKpiTypeEnum airChangesPerHour = new BKpiTypeEnum(AIR_CHANGES_PER_HOUR);

    public static BKpiTypeEnum make(int ordinal) {
        return (BKpiTypeEnum) unknown.getRange().get(ordinal, false);
    }

    public static BKpiTypeEnum make(String tag) {
        return (BKpiTypeEnum) unknown.getRange().get(tag);
    }

    private BKpiTypeEnum(int ordinal) {
        super(ordinal);
    }

    public static final BKpiTypeEnum DEFAULT = BKpiTypeEnum.unknown;

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BKpiTypeEnum.class);

    // Holds seven entries, one for each value except unknown.
    private static final Map<String, BKpiTypeEnum> map;

    static {
        // This block runs after the instance fields above in textual order, so every put stores an
        // already built singleton; moving it above those declarations would store nulls.
        map = new HashMap<>();

        map.put("ehb:temperature", temperature);
        map.put("ehb:humidity", humidity);
        map.put("ehb:co2", co2);
        map.put("ehb:pm25", pm25);
        map.put("ehb:tvoc", tvoc);
        map.put("ehb:occupancy", occupancy);
        map.put("ehb:airChangesPerHour", airChangesPerHour);
    }

    // Any tag not in the map yields unknown. This includes a bare range tag such as temperature
    // without the prefix, and null, which a HashMap accepts as a lookup key. For example, ehb:co2
    // gives co2.
    public static BKpiTypeEnum makeFromNiagaraTag(String niagaraTag) {
        return map.getOrDefault(niagaraTag, unknown);
    }

    // Scans all entries and matches by reference, which works because each value exists as a
    // single instance; co2 returns ehb:co2 after at most seven checks.
    public String toNiagaraTag() {
        for (Map.Entry<String, BKpiTypeEnum> entry : map.entrySet()) {
            String niagaraTag = entry.getKey();
            BKpiTypeEnum kpiType = entry.getValue();

            if (this == kpiType) {
                return niagaraTag;
            }
        }

        // Reached only for unknown, which has no map entry.
        return "";
    }

    // Builds a new list on each call, so callers may change it freely; its order follows the
    // HashMap's iteration, not the declaration order.
    public static List<String> getAllNiagaraTags() {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, BKpiTypeEnum> entry : map.entrySet()) {
            String niagaraTag = entry.getKey();
            result.add(niagaraTag);
        }
        return result;
    }
}

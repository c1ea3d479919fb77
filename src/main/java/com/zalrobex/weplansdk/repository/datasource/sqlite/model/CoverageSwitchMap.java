package com.zalrobex.weplansdk.repository.datasource.sqlite.model;

import com.zalrobex.weplansdk.CoverageType;

public final class CoverageSwitchMap {

    // Maps each enum ordinal to the case index used by switch statements
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$CoverageType = new int[CoverageType.values().length];

    static {
        // Sized from values(), so an added CoverageType fits but maps to 0, matching no case,
        // until listed here.
        $SwitchMap$com$zalrobex$weplansdk$CoverageType[CoverageType.COVERAGE_2G.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$CoverageType[CoverageType.COVERAGE_3G.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$CoverageType[CoverageType.COVERAGE_4G.ordinal()] = 3;
    }
}

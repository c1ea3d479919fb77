package com.zalrobex.weplansdk;

public final class CallTypeSwitchMap {

    // Maps each enum ordinal to the case index used by switch statements
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$SimSubscription$Type = new int[SimSubscription.Type.values().length];

    static {
        // Indexes start at 1; any Type left unlisted keeps the array default 0 and matches no
        // case.
        $SwitchMap$com$zalrobex$weplansdk$SimSubscription$Type[SimSubscription.Type.Default.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$SimSubscription$Type[SimSubscription.Type.Voice.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$SimSubscription$Type[SimSubscription.Type.Data.ordinal()] = 3;
    }
}

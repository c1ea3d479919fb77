package com.zalrobex.weplansdk.service;

import com.zalrobex.weplansdk.ServiceStatus;

public final class ServiceStatusSwitchMap {

    // Maps each enum ordinal to the case index used by switch statements
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$ServiceStatus = new int[ServiceStatus.values().length];

    static {
        // Only Unknown is mapped; every other ServiceStatus stays 0, matching no case.
        $SwitchMap$com$zalrobex$weplansdk$ServiceStatus[ServiceStatus.Unknown.ordinal()] = 1;
    }

}

/*
 * Stores NetworkDevices readings as rows of the ORMLite table "network_devices" and gives them
 * back as a NetworkDevicesSnapshot. update, called directly or through invoke, turns each nested
 * object into a JSON string column and the date into millis plus a timezone. The getters parse
 * those columns again on each access with the from and fromJson functions of each model type.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.CellUserLocation
import com.zalrobex.weplansdk.DataSimConnectionStatus
import com.zalrobex.weplansdk.Device
import com.zalrobex.weplansdk.NetworkDevices
import com.zalrobex.weplansdk.NetworkDevicesSnapshot
import com.zalrobex.weplansdk.NetworkSettings
import com.zalrobex.weplansdk.WifiData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "network_devices")
class NetworkDevicesEntity : NetworkDevicesSnapshot, (Int, NetworkDevices) -> NetworkDevicesEntity {

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = "_id")
    var id: Int = 0
        private set

    @DatabaseField(columnName = "id_rlp")
    override var idRelationLinePlan: Int = 0
        private set

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0

    @DatabaseField(columnName = "ip")
    private var ipRaw: String? = null

    @DatabaseField(columnName = "wifi_data")
    private var wifiDataRaw: String? = null

    @DatabaseField(columnName = "location")
    private var locationRaw: String? = null

    @DatabaseField(columnName = "devices")
    private var devicesRaw: String? = null

    @DatabaseField(columnName = "settings")
    private var settingsRaw: String? = null

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatusRaw: String? = null

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "sdk_version")
    override var sdkVersion: Int = 201
        private set

    @DatabaseField(columnName = "sdk_version_name")
    override var sdkVersionName: String = "1.17.1-pro"
        private set

    /**
     * Rebuilt from the millis and timezone that update copied from the source date; an entity
     * never updated gives millis 0 and a null timezone.
     */
    override val date: WeplanDate
        get() = WeplanDate(timestamp, timezone)

    /**
     * A null column reads as an empty string, never as null.
     */
    override val ip: String
        get() = ipRaw ?: ""

    /**
     * Falls back to WifiData.Unknown whenever WifiData.fromJson gives null.
     */
    override val wifiData: WifiData
        get() = WifiData.fromJson(wifiDataRaw) ?: WifiData.Unknown

    /**
     * The raw column goes to CellUserLocation.fromJson even when it is null, with no null check
     * here.
     */
    override val location: CellUserLocation?
        get() = CellUserLocation.fromJson(locationRaw)

    override val devices: List<Device>
        get() = Device.from(devicesRaw)

    /**
     * A null column gives null settings without calling NetworkSettings.from.
     */
    override val settings: NetworkSettings?
        get() = settingsRaw?.run { NetworkSettings.from(this) }

    override val dataSimConnectionStatus: DataSimConnectionStatus
        get() = dataSimConnectionStatusRaw?.run { DataSimConnectionStatus.from(this) }
            ?: DataSimConnectionStatus.Unknown

    override fun invoke(idRelationLinePlan: Int, networkDevices: NetworkDevices): NetworkDevicesEntity =
        update(idRelationLinePlan, networkDevices)

    /**
     * Overwrites every column on each call, including location and settings, which become null
     * when the source has none; the generated id stays unchanged.
     */
    fun update(idRelationLinePlan: Int, networkDevices: NetworkDevices): NetworkDevicesEntity {
        this.idRelationLinePlan = idRelationLinePlan
        this.timestamp = networkDevices.date.millis
        this.timezone = networkDevices.date.toLocalDate().timezone
        this.ipRaw = networkDevices.ip
        this.wifiDataRaw = networkDevices.wifiData.toJsonString()
        this.locationRaw = networkDevices.location?.toJsonString()
        this.devicesRaw = Device.toJson(networkDevices.devices)
        this.settingsRaw = networkDevices.settings?.toJsonString()
        this.dataSimConnectionStatusRaw = networkDevices.dataSimConnectionStatus.toJsonString()

        return this
    }

}

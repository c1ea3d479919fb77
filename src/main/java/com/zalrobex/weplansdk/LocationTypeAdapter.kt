/*
 * Gson adapter that handles CellUserLocation by hand through the streaming reader and writer, so
 * only the two coordinates ever go in or out.
 */
package com.zalrobex.weplansdk

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Writes a CellUserLocation as {"latitude":..,"longitude":..} and reads it back, whatever the
 * exclusion rules of the Gson it is registered in. Null stays null.
 */
class LocationTypeAdapter : TypeAdapter<CellUserLocation>() {

    override fun write(out: JsonWriter, value: CellUserLocation?) {
        if (value == null) {
            out.nullValue()
            return
        }
        out.beginObject()
        out.name("latitude").value(value.latitude)
        out.name("longitude").value(value.longitude)
        out.endObject()
    }

    override fun read(reader: JsonReader): CellUserLocation? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // A coordinate missing from the JSON stays 0.0, so {"latitude":1.5} reads as (1.5, 0.0).
        var latitude = 0.0
        var longitude = 0.0
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown name is skipped together with its value, so extra fields such as an
            // altitude do not break reading.
            when (reader.nextName()) {
                "latitude" -> latitude = reader.nextDouble()
                "longitude" -> longitude = reader.nextDouble()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return CellUserLocation(latitude, longitude)
    }
}

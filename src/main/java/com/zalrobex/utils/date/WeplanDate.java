/*
 * Holds an instant together with the timezone id it belongs to, taking the zone from
 * WeplanDateUtils when none is given, and prints itself through WeplanDateUtils.formatDateTime.
 * Two dates are equal only when both the millisecond value and the zone id match.
 */
package com.zalrobex.utils.date;

/**
 * An instant in milliseconds with the id of the timezone it was taken in.
 */
public class WeplanDate {

    private final long millis;
    private final String timezone;

    public WeplanDate(long millis, String timezone) {
        this.millis = millis;
        // A null zone falls back to the process's current zone, so timezone is never null and
        // equals and hashCode can call methods on it directly.
        this.timezone = timezone != null ? timezone : WeplanDateUtils.localTimezone();
    }

    public WeplanDate(long millis) {
        this(millis, WeplanDateUtils.localTimezone());
    }

    public WeplanDate() {
        // The current time in the current local zone.
        this(WeplanDateUtils.nowMillis());
    }

    public long getMillis() {
        return millis;
    }

    public String getTimezone() {
        return timezone;
    }

    /**
     * The same instant in its own timezone, the one it was taken in: the records store this
     * timezone so that they rebuild the date in it.
     */
    public WeplanDate toLocalDate() {
        // Returns a new object with the same two fields, so it equals this one.
        return new WeplanDate(millis, timezone);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof WeplanDate)) return false;
        WeplanDate date = (WeplanDate) other;
        // For example, 1000 in UTC and 1000 in Europe/Madrid are the same instant but are not
        // equal.
        return millis == date.millis && timezone.equals(date.timezone);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(millis) * 31 + timezone.hashCode();
    }

    /**
     * The date and time in its own timezone, as WeplanDateUtils.formatDateTime writes it.
     */
    @Override
    public String toString() {
        return WeplanDateUtils.formatDateTime(this);
    }
}

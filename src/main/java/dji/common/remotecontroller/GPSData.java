/*
 * Immutable snapshot of one GPS report, assembled with GPSData.Builder from a Time, a GPSLocation
 * and plain numbers, then handed to Callback.onUpdate. Each builder setter stores one value and
 * returns the builder, so calls chain in any order. build() copies the values held at that moment
 * into a new object, so one builder can be reused and later setter calls never change an object
 * already built. Anything never set keeps Java's default: null for time and location, 0 for the
 * numbers and false for valid. Time is built the same way through its own nested builder.
 */
package dji.common.remotecontroller;

/** The remote controller's GPS fix: time, location, speed, satellites and accuracy. */
public class GPSData {
    /**
     * Shared by reference with the builder and with every GPSData built from it; Time has no
     * setters, so sharing it cannot change a built object.
     */
    private final Time time;
    private final GPSLocation location;
    private final float eastSpeed;
    private final float northSpeed;
    private final int satelliteCount;
    private final float locationAccuracy;
    private final boolean valid;

    /** Receives the controller's GPS data. */
    public interface Callback {
        void onUpdate(GPSData data);
    }

    /**
     * Private, so a GPSData only comes from Builder.build(); each field is read once here and
     * never reassigned.
     */
    private GPSData(Builder builder) {
        time = builder.time;
        location = builder.location;
        eastSpeed = builder.eastSpeed;
        northSpeed = builder.northSpeed;
        satelliteCount = builder.satelliteCount;
        locationAccuracy = builder.locationAccuracy;
        valid = builder.valid;
    }

    public Time getTime() {
        return time;
    }

    public GPSLocation getLocation() {
        return location;
    }

    public float getEastSpeed() {
        return eastSpeed;
    }

    public float getNorthSpeed() {
        return northSpeed;
    }

    public int getSatelliteCount() {
        return satelliteCount;
    }

    public float getLocationAccuracy() {
        return locationAccuracy;
    }

    /**
     * Nothing in this class derives the flag from the satellite count or the accuracy: it is
     * whatever was passed to Builder.isValid, and false if that was never called.
     */
    public boolean isValid() {
        return valid;
    }

    /** A location in degrees. */
    public static class GPSLocation {
        private final double longitude;
        private final double latitude;

        /**
         * Takes longitude before latitude; both are doubles, so swapped arguments still compile
         * and silently give a different point.
         */
        public GPSLocation(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }
    }

    /** The time of the fix (UTC). */
    public static class Time {
        /**
         * Hour, minute, second, month and day are held in signed bytes (at most 127), while the
         * year needs an int.
         */
        private final byte hour;
        private final byte minute;
        private final byte second;
        private final int year;
        private final byte month;
        private final byte day;

        private Time(Builder builder) {
            hour = builder.hour;
            minute = builder.minute;
            second = builder.second;
            year = builder.year;
            month = builder.month;
            day = builder.day;
        }

        public byte getHour() {
            return hour;
        }

        public byte getMinute() {
            return minute;
        }

        public byte getSecond() {
            return second;
        }

        public int getYear() {
            return year;
        }

        public byte getMonth() {
            return month;
        }

        public byte getDay() {
            return day;
        }

        /**
         * Unset fields stay 0, so a Time built with no setter calls reads 0 for every part,
         * including month and day.
         */
        public static final class Builder {
            private byte hour;
            private byte minute;
            private byte second;
            private int year;
            private byte month;
            private byte day;

            public Builder hour(byte hour) {
                this.hour = hour;
                return this;
            }

            public Builder minute(byte minute) {
                this.minute = minute;
                return this;
            }

            public Builder second(byte second) {
                this.second = second;
                return this;
            }

            public Builder year(int year) {
                this.year = year;
                return this;
            }

            public Builder month(byte month) {
                this.month = month;
                return this;
            }

            public Builder day(byte day) {
                this.day = day;
                return this;
            }

            public Time build() {
                return new Time(this);
            }
        }
    }

    public static final class Builder {
        private Time time;
        private GPSLocation location;
        private float eastSpeed;
        private float northSpeed;
        private int satelliteCount;
        private float locationAccuracy;
        private boolean valid;

        public Builder time(Time time) {
            this.time = time;
            return this;
        }

        public Builder location(GPSLocation location) {
            this.location = location;
            return this;
        }

        public Builder eastSpeed(float eastSpeed) {
            this.eastSpeed = eastSpeed;
            return this;
        }

        public Builder northSpeed(float northSpeed) {
            this.northSpeed = northSpeed;
            return this;
        }

        public Builder satelliteCount(int satelliteCount) {
            this.satelliteCount = satelliteCount;
            return this;
        }

        public Builder locationAccuracy(float locationAccuracy) {
            this.locationAccuracy = locationAccuracy;
            return this;
        }

        public Builder isValid(boolean valid) {
            this.valid = valid;
            return this;
        }

        public GPSData build() {
            return new GPSData(this);
        }
    }
}

package com.cyvalix.mobile.cyvalixCore.util;

/** Seconds split into days, hours and minutes, with the text the app shows for them. */
public final class DurationUtil {
    private DurationUtil() {}

    public static Duration secondsToDuration(long seconds) {
        long s = Math.max(seconds, 0);
        return new Duration(s / 86400, (s % 86400) / 3600, (s % 3600) / 60, s % 60);
    }

    public static final class Duration {
        private final long days, hours, minutes, seconds;

        Duration(long days, long hours, long minutes, long seconds) {
            this.days = days; this.hours = hours; this.minutes = minutes; this.seconds = seconds;
        }

        public long getDays() { return days; }
        public long getHours() { return hours; }
        public long getMinutes() { return minutes; }
        public long getSeconds() { return seconds; }

        /** e.g. "1 Day 2 Hrs 5 Mins"; under a minute shows the seconds. */
        public String getDurationDisplayType() {
            StringBuilder b = new StringBuilder();
            part(b, days, "Day", "Days");
            part(b, hours, "Hr", "Hrs");
            part(b, minutes, "Min", "Mins");
            if (b.length() == 0) part(b, seconds, "Sec", "Secs");
            return b.length() == 0 ? "0 Mins" : b.toString();
        }

        private static void part(StringBuilder b, long n, String one, String many) {
            if (n <= 0) return;
            if (b.length() > 0) b.append(' ');
            b.append(n).append(' ').append(n == 1 ? one : many);
        }
    }
}

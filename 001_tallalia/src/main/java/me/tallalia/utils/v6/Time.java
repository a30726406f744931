/*
 * Parses compact duration strings such as "1d2h" into milliseconds, holds an allowed range built
 * from such strings, and spells out the time left until an expiry in words. The constructor fills
 * minTime and maxTime, where -1 means no bound, and check reports which bound a duration breaks.
 * expiresToString splits the gap into units with getLongs and words each one with
 * getModifiedValue. The three word forms per unit are static, so a setter changes them for every
 * caller.
 */
package me.tallalia.utils.v6;

public class Time {

    /**
     * Each entry is a unit letter and its length in milliseconds, largest first: a month is 30
     * days and a year 365.2425 days. parseTime depends on this order, and case tells M (month)
     * from m (minute).
     */
    private final static String[] SIZES = {"y:31556952000", "M:2592000000", "d:86400000", "h:3600000", "m:60000", "s:1000"};
    private final String input;
    /**
     * -1 marks an open bound; when both are -1 the Time is permanent.
     */
    private long minTime = -1L;
    private long maxTime = -1L;

    private static String YEARS_ONE = "year";
    private static String YEARS_TWO = "years";
    private static String YEARS_FIVE = "years";

    private static String MONTHS_ONE = "month";
    private static String MONTHS_TWO = "months";
    private static String MONTHS_FIVE = "months";

    private static String DAYS_ONE = "day";
    private static String DAYS_TWO = "days";
    private static String DAYS_FIVE = "days";

    private static String HOURS_ONE = "hour";
    private static String HOURS_TWO = "hours";
    private static String HOURS_FIVE = "hours";

    private static String MINUTES_ONE = "minute";
    private static String MINUTES_TWO = "minutes";
    private static String MINUTES_FIVE = "minutes";

    private static String SECONDS_ONE = "second";
    private static String SECONDS_TWO = "seconds";
    private static String SECONDS_FIVE = "seconds";


    /**
     * "-1" or "permanent" (any case) leaves the Time permanent, and a lone duration sets only the
     * lower bound. For "a-b": "0-5m" sets only the upper bound, 300000; "5m-0" pins both bounds to
     * 300000; "1h-1d" gives 3600000 to 86400000.
     */
    public Time(String input) {
        this.input = input;
        if (!input.equals("-1") && !input.equalsIgnoreCase("permanent")) {
            if (input.contains("-")) {
                String[] split = input.split("-");
                // "5m-" splits into a single part, so neither bound is set and the Time stays
                // permanent.
                if (split.length > 1) {
                    if (split[0].equals("0") && !split[1].equals("0")) {
                        this.maxTime = parseTime(split[1]);
                    } else if (!split[0].equals("0") && split[1].equals("0")) {
                        this.minTime = parseTime(split[0]);
                        this.maxTime = this.minTime;
                    } else {
                        this.minTime = parseTime(split[0]);
                        this.maxTime = parseTime(split[1]);
                    }
                }
            } else {
                this.minTime = parseTime(input);
            }
        }
    }

    public String toString() {
        return this.input;
    }

    /**
     * Also true when both sides parsed to -1, for example "xd-yd".
     */
    public boolean isPermanent() {
        return this.minTime < 0L && this.maxTime < 0L;
    }

    /**
     * A string that fails to parse becomes -1, which a bounded Time reports as NOPERMANENT.
     */
    public TimeCheck check(String input){
        return check(parseTime(input));
    }

    /**
     * The branch order matters: permanence first, then a fixed time (min equals max), then
     * lower-only, upper-only and full ranges. With the range 1h-1d, 2d gives INV_UP, 30m gives
     * INV_DOWN and 2h gives OK. An input exactly on either bound of a full range falls through to
     * the final OK.
     */
    public TimeCheck check(long input) {
        if (this.isPermanent() && input > 0L) {
            return TimeCheck.PERMANENT;
        } else if (!this.isPermanent() && input < 0L) {
            return TimeCheck.NOPERMANENT;
        } else if (this.minTime == this.maxTime && input == this.minTime) {
            return TimeCheck.OK;
        } else if (this.minTime == this.maxTime && input > this.minTime) {
            return TimeCheck.FORCED_UP;
        } else if (this.minTime == this.maxTime) {
            return TimeCheck.FORCED_DOWN;
        } else if (this.maxTime < 0L && this.minTime < input) {
            return TimeCheck.OK;
        } else if (this.maxTime < 0L) {
            return TimeCheck.INV_DOWN;
        } else if (this.minTime < 0L && this.maxTime > input) {
            return TimeCheck.OK;
        } else if (this.minTime < 0L) {
            return TimeCheck.INV_UP;
        } else if (this.minTime < input && input < this.maxTime) {
            return TimeCheck.OK;
        } else if (this.minTime < input && input > this.maxTime) {
            return TimeCheck.INV_UP;
        } else if (this.minTime > input && input < this.maxTime) {
            return TimeCheck.INV_DOWN;
        } else {
            return TimeCheck.OK;
        }
    }

    /**
     * Walks SIZES largest first. For each unit letter found, the text before it is the count and
     * the text after it is what remains to parse. For example, "1d2h" gives 86400000 + 2 * 3600000
     * = 93600000. Units must appear largest first: in "2h1d" the d step tries to read "2h1" as a
     * number, which throws, so the result is -1. Text with no unit letter gives 0.
     */
    public static long parseTime(String input) {
        long parsedTime = 0L;

        try {
            for (String size : SIZES) {
                String[] split = size.split(":");
                String name = split[0];
                long duration = Long.parseLong(split[1]);
                if (input.contains(name)) {
                    split = input.split(name);
                    // With nothing after the unit, split drops the empty tail and returns one
                    // part, so input is left as it is.
                    if (split.length > 1) {
                        input = split[1];
                    }
                    parsedTime += duration * Long.parseLong(split[0]);
                }
            }
        } catch (Exception exc) {
            parsedTime = -1L;
        }

        return parsedTime;
    }

    /**
     * Splits expires minus timestamp into calendar-ish parts, each reduced by the next larger
     * unit (a month is 30 days, a year 12 months).
     */
    private static long[] getLongs(long expires, long timestamp) {
        // An expiry before timestamp makes the duration negative, and the > 0 guards below then
        // leave every part unreduced.
        long duration = expires - timestamp;
        long seconds = duration / 1000L;
        long minutes = duration / 60000L;
        long hours = duration / 3600000L;
        long days = duration / 86400000L;
        long months = duration / 2592000000L;
        long years = duration / 31556952000L;
        // Each part first holds the whole duration in its own unit, then loses what the next
        // larger unit already counts. For example, 90061000 ms gives 90061 s, 1501 min, 25 h and 1
        // d, reduced to 1 s, 1 min, 1 h and 1 d.
        seconds -= minutes > 0L ? minutes * 60L : 0L;
        minutes -= hours > 0L ? hours * 60L : 0L;
        hours -= days > 0L ? days * 24L : 0L;
        days -= months > 0L ? months * 30L : 0L;
        months -= years > 0L ? years * 12L : 0L;
        return new long[]{seconds, minutes, hours, days, months, years};
    }

    public static String expiresToString(long expires) {
        return expiresToString(expires, false);
    }

    public static String expiresToString(long expires, boolean simple) {
        return expiresToString(expires, System.currentTimeMillis(), simple);
    }

    public static String expiresToString(long expires, long timestamp) {
        return expiresToString(expires, timestamp, false);
    }

    public static String expiresToString(long expires, long timestamp, boolean simple) {
        StringBuilder strTime = new StringBuilder();
        long[] longs = getLongs(expires, timestamp);
        long seconds = longs[0];
        long minutes = longs[1];
        long hours = longs[2];
        long days = longs[3];
        long months = longs[4];
        long years = longs[5];
        // Simple mode prints only the largest non-zero part, so 90061000 ms becomes "1 day". Full
        // mode gives "1 day 1 hour 1 minute 1 second".
        if (simple) {
            if (seconds < 60L && minutes == 0L && hours == 0L && days == 0L && months == 0L && years == 0L) {
                strTime.append(getModifiedValue(seconds, SECONDS_ONE, SECONDS_FIVE, SECONDS_TWO)).append(" ");
            } else if (minutes < 60L && hours == 0L && days == 0L && months == 0L && years == 0L) {
                strTime.append(getModifiedValue(minutes, MINUTES_ONE, MINUTES_FIVE, MINUTES_TWO)).append(" ");
            } else if (hours < 24L && days == 0L && months == 0L && years == 0L) {
                strTime.append(getModifiedValue(hours, HOURS_ONE, HOURS_FIVE, HOURS_TWO)).append(" ");
            } else if (days < 30L && months == 0L && years == 0L) {
                strTime.append(getModifiedValue(days, DAYS_ONE, DAYS_FIVE, DAYS_TWO)).append(" ");
            } else if (months < 12L && years == 0L) {
                strTime.append(getModifiedValue(months, MONTHS_ONE, MONTHS_FIVE, MONTHS_TWO)).append(" ");
            } else {
                strTime.append(getModifiedValue(years, YEARS_ONE, YEARS_FIVE, YEARS_TWO)).append(" ");
            }
        } else {
            if (years > 0L) {
                strTime.append(getModifiedValue(years, YEARS_ONE, YEARS_FIVE, YEARS_TWO)).append(" ");
            }
            if (months > 0L) {
                strTime.append(getModifiedValue(months, MONTHS_ONE, MONTHS_FIVE, MONTHS_TWO)).append(" ");
            }
            if (days > 0L) {
                strTime.append(getModifiedValue(days, DAYS_ONE, DAYS_FIVE, DAYS_TWO)).append(" ");
            }
            if (hours > 0L) {
                strTime.append(getModifiedValue(hours, HOURS_ONE, HOURS_FIVE, HOURS_TWO)).append(" ");
            }
            if (minutes > 0L) {
                strTime.append(getModifiedValue(minutes, MINUTES_ONE, MINUTES_FIVE, MINUTES_TWO)).append(" ");
            }
            if (seconds > 0L) {
                strTime.append(getModifiedValue(seconds, SECONDS_ONE, SECONDS_FIVE, SECONDS_TWO)).append(" ");
            }
            // When all parts are zero the result is "0 seconds", using the FIVE form. A past
            // expiry leaves negative seconds, so no part is positive and not all are zero, and the
            // result is the empty string.
            if (seconds == 0L && minutes == 0L && hours == 0L && days == 0L && months == 0L && years == 0L) {
                strTime.append("0 ").append(SECONDS_FIVE).append(" ");
            }
        }
        // Drops the space left after the last part.
        return strTime.length() <= 0 ? "" : strTime.substring(0, strTime.length() - 1);
    }

    /**
     * Chooses among three plural forms by the last digit: 1 gives one, 2 to 4 give two, and 0, 5
     * to 9 and 6 to 19 give five. For example 21 gives one, 12 and 20 give five.
     */
    public static String getModifiedValue(long input, String one, String five, String two) {
        StringBuilder modified = new StringBuilder();

        if (input > 5L && input < 20L || input % 10L == 0L || input % 10L >= 5L) {
            modified.append(input).append(" ").append(five);
        } else if (input < 5L || input > 20L) {
            if (input % 10L == 1L) {
                modified.append(input).append(" ").append(one);
            } else if (input % 10L >= 2L || input % 10L <= 4L) {
                modified.append(input).append(" ").append(two);
            }
        }

        return modified.toString();
    }

    public long getMinTime() {
        return this.minTime;
    }

    public long getMaxTime() {
        return this.maxTime;
    }

    public static void setYEARS_ONE(String YEARS_ONE) {
        Time.YEARS_ONE = YEARS_ONE;
    }

    public static void setYEARS_TWO(String YEARS_TWO) {
        Time.YEARS_TWO = YEARS_TWO;
    }

    public static void setYEARS_FIVE(String YEARS_FIVE) {
        Time.YEARS_FIVE = YEARS_FIVE;
    }

    public static void setMONTHS_ONE(String MONTHS_ONE) {
        Time.MONTHS_ONE = MONTHS_ONE;
    }

    public static void setMONTHS_TWO(String MONTHS_TWO) {
        Time.MONTHS_TWO = MONTHS_TWO;
    }

    public static void setMONTHS_FIVE(String MONTHS_FIVE) {
        Time.MONTHS_FIVE = MONTHS_FIVE;
    }

    public static void setDAYS_ONE(String DAYS_ONE) {
        Time.DAYS_ONE = DAYS_ONE;
    }

    public static void setDAYS_TWO(String DAYS_TWO) {
        Time.DAYS_TWO = DAYS_TWO;
    }

    public static void setDAYS_FIVE(String DAYS_FIVE) {
        Time.DAYS_FIVE = DAYS_FIVE;
    }

    public static void setHOURS_ONE(String HOURS_ONE) {
        Time.HOURS_ONE = HOURS_ONE;
    }

    public static void setHOURS_TWO(String HOURS_TWO) {
        Time.HOURS_TWO = HOURS_TWO;
    }

    public static void setHOURS_FIVE(String HOURS_FIVE) {
        Time.HOURS_FIVE = HOURS_FIVE;
    }

    public static void setMINUTES_ONE(String MINUTES_ONE) {
        Time.MINUTES_ONE = MINUTES_ONE;
    }

    public static void setMINUTES_TWO(String MINUTES_TWO) {
        Time.MINUTES_TWO = MINUTES_TWO;
    }

    public static void setMINUTES_FIVE(String MINUTES_FIVE) {
        Time.MINUTES_FIVE = MINUTES_FIVE;
    }

    public static void setSECONDS_ONE(String SECONDS_ONE) {
        Time.SECONDS_ONE = SECONDS_ONE;
    }

    public static void setSECONDS_TWO(String SECONDS_TWO) {
        Time.SECONDS_TWO = SECONDS_TWO;
    }

    public static void setSECONDS_FIVE(String SECONDS_FIVE) {
        Time.SECONDS_FIVE = SECONDS_FIVE;
    }

    /**
     * Results of check. INV_UP and INV_DOWN mean above or below a free range, and FORCED_UP and
     * FORCED_DOWN mean above or below a fixed time. PERMANENT means a positive input against a
     * permanent Time, and NOPERMANENT a negative input against a bounded one.
     */
    public static enum TimeCheck {
        INV_UP,
        INV_DOWN,
        FORCED_UP,
        FORCED_DOWN,
        PERMANENT,
        NOPERMANENT,
        OK;

        private TimeCheck() {
        }
    }
}

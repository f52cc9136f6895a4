package com.tordavel.app.utils;

public class TimeSwitch {
    /**
     * time is split as seconds, so 90061 gives 1天01时01分01秒. Hours are dropped when zero with no
     * days. Minutes and seconds always use two digits.
     */
    public static String secondsToTime(long time, String format) {
        long days = time / (24 * 60 * 60);
        long daysRemainder = time % (24 * 60 * 60);
        long hours = daysRemainder / (60 * 60);
        long hoursRemainder = daysRemainder % (60 * 60);
        long minutes = hoursRemainder / 60;
        long minutesRemainder = hoursRemainder % 60;
        long second = minutesRemainder;
        String day = "", h = "", m = "", s = "";

        if (days > 0)
            day = days + "天";

        if (hours > 0)
            h = (hours >= 10 ? hours + "" : "0" + hours) + "时";
        if (days > 0 && hours == 0)
            h = "00时";

        m = (minutes >= 10 ? minutes + "" : "0" + minutes) + "分";
        s = (second >= 10 ? second + "" : "0" + second) + "秒";
        return day + h + m + s;
    }

}

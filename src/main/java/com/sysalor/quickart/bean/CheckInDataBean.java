/*
 * Holds a check-in result: a code, a message and a DateBean with today's and total counts. Every
 * field is public and also exposed through a getter and setter.
 */
package com.sysalor.quickart.bean;

public class CheckInDataBean {

    public String code;
    public String msg;
    public DateBean date;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DateBean getDate() {
        return date;
    }

    public void setDate(DateBean date) {
        this.date = date;
    }

    /**
     * Nests its own type through oldRecord, so a record can carry an earlier record of the same
     * shape, to any depth the data provides.
     */
    public static class DateBean {

        public int todayTimes;
        public DateBean oldRecord;
        public int totalTimes;

        public int getTodayTimes() {
            return todayTimes;
        }

        public void setTodayTimes(int todayTimes) {
            this.todayTimes = todayTimes;
        }

        public DateBean getOldRecord() {
            return oldRecord;
        }

        public void setOldRecord(DateBean oldRecord) {
            this.oldRecord = oldRecord;
        }

        public int getTotalTimes() {
            return totalTimes;
        }

        public void setTotalTimes(int totalTimes) {
            this.totalTimes = totalTimes;
        }
    }
}

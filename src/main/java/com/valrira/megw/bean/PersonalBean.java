package com.valrira.megw.bean;

/** The user's personal info: unread messages and the task done today. */
public class PersonalBean {
    private int unread;
    private TaskBean task;

    public int getUnread() {
        return unread;
    }

    public TaskBean getTask() {
        return task;
    }

    public static class TaskBean {
        private String count;
        private String credits;

        public String getCount() {
            return count;
        }

        public String getCredits() {
            return credits;
        }
    }
}

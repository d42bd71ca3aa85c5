/*
 * Holds the task center payload as a list of task entries, each with an int task type and its own
 * list of per-day sign entries. Each sign entry carries a today flag, a check-in flag, a reward
 * and a weekday number. All three classes are plain Serializable holders with no logic, so callers
 * walk taskDetails and then each entry's signInfos.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 任务列表中心-任务
 */
public class TaskCenterTaskInfo implements Serializable {


    /**
     * Null until setTaskDetails is called, and the getter returns the stored list itself rather
     * than a copy.
     */
    private List<TaskDetail> taskDetails;

    public List<TaskDetail> getTaskDetails() {
        return taskDetails;
    }

    public void setTaskDetails(List<TaskDetail> taskDetails) {
        this.taskDetails = taskDetails;
    }

    public static class TaskDetail implements Serializable {
        private int taskType;
        private List<SignInfo> signInfos;

        public List<SignInfo> getSignInfos() {
            return signInfos;
        }

        public int getTaskType() {
            return taskType;
        }

        public void setSignInfos(List<SignInfo> signInfos) {
            this.signInfos = signInfos;
        }

        public void setTaskType(int taskType) {
            this.taskType = taskType;
        }
    }


    /**
     * Only weekdays and isToday place an entry in the week, so the entry treated as today is
     * whichever one last had setToday(true). Nothing here keeps that flag unique across a list.
     */
    public static class SignInfo implements Serializable {
        private boolean isToday;
        private boolean checkInStatus;
        private int reward;
        private int weekdays;

        public int getReward() {
            return reward;
        }

        public int getWeekdays() {
            return weekdays;
        }

        public boolean isCheckInStatus() {
            return checkInStatus;
        }

        public boolean isToday() {
            return isToday;
        }

        public void setCheckInStatus(boolean checkInStatus) {
            this.checkInStatus = checkInStatus;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }

        public void setToday(boolean today) {
            isToday = today;
        }

        public void setWeekdays(int weekdays) {
            this.weekdays = weekdays;
        }
    }

}

/*
 * Holds a seller's task list: an int empTaskNum and a list of TaskItem rows, each with ids,
 * consumer name, type, name, description, icon, status and four long time values. Type codes 1 to
 * 5 and status codes 0, -1 and 1 are declared as constants, but every field is set and read as a
 * raw int with no check against them.
 */
package com.dravabex.seller.model;

import java.util.List;

public class SellerTask {

    /**
     * Five type codes for TaskItem.empTaskType; setEmpTaskType accepts any int, so a value such as
     * 6 is stored without error.
     */
    public static final int TYPE_BIRTHDAY = 1;
    public static final int TYPE_FOLLOW = 2;
    public static final int TYPE_VISIT = 3;
    public static final int TYPE_RETRIEVE = 4;
    public static final int TYPE_NEW = 5;

    /**
     * Status codes for TaskItem.empTaskStatus; the default 0 of an unset status equals
     * STATE_UNDONE.
     */
    public static final int STATE_UNDONE = 0;
    public static final int STATE_OVERDUE = -1;
    public static final int STATE_DONE = 1;

    /**
     * Kept separately from list; nothing keeps it equal to list.size().
     */
    private int empTaskNum;
    /**
     * Null until setList; the given list reference is stored directly.
     */
    private List<TaskItem> list;

    public int getEmpTaskNum() {
        return empTaskNum;
    }

    public void setEmpTaskNum(int empTaskNum) {
        this.empTaskNum = empTaskNum;
    }

    public List<TaskItem> getList() {
        return list;
    }

    public void setList(List<TaskItem> list) {
        this.list = list;
    }

    /**
     * Static nested class, so rows can be built without an outer SellerTask.
     */
    public static class TaskItem {
        /**
         * Ids are long and default to 0 when never set, so a missing id reads as 0.
         */
        private long empTaskId;
        private long empTaskEmployeeId;
        private long empTaskConsumerId;
        private String empTaskConsumerName;
        private long empTaskDetailsId;
        /**
         * Expected to match a TYPE_ constant, but no code here enforces that.
         */
        private int empTaskType;
        private String empTaskName;
        private String empTaskDesc;
        private String empTaskIcon;
        /**
         * Expected to match a STATE_ constant, but no code here enforces that.
         */
        private int empTaskStatus;
        /**
         * Four long time values with no ordering enforced; empTaskFinishTime stays 0 until a
         * setter runs.
         */
        private long empTaskCreateTime;
        private long empTaskEndTime;
        private long empTaskRecommendTime;
        private long empTaskFinishTime;
        public long getEmpTaskId() {
            return empTaskId;
        }

        public void setEmpTaskId(long empTaskId) {
            this.empTaskId = empTaskId;
        }

        public long getEmpTaskEmployeeId() {
            return empTaskEmployeeId;
        }

        public void setEmpTaskEmployeeId(long empTaskEmployeeId) {
            this.empTaskEmployeeId = empTaskEmployeeId;
        }

        public long getEmpTaskConsumerId() {
            return empTaskConsumerId;
        }

        public void setEmpTaskConsumerId(long empTaskConsumerId) {
            this.empTaskConsumerId = empTaskConsumerId;
        }

        public String getEmpTaskConsumerName() {
            return empTaskConsumerName;
        }

        public void setEmpTaskConsumerName(String empTaskConsumerName) {
            this.empTaskConsumerName = empTaskConsumerName;
        }

        public long getEmpTaskDetailsId() {
            return empTaskDetailsId;
        }

        public void setEmpTaskDetailsId(long empTaskDetailsId) {
            this.empTaskDetailsId = empTaskDetailsId;
        }

        public int getEmpTaskType() {
            return empTaskType;
        }

        public void setEmpTaskType(int empTaskType) {
            this.empTaskType = empTaskType;
        }

        public String getEmpTaskName() {
            return empTaskName;
        }

        public void setEmpTaskName(String empTaskName) {
            this.empTaskName = empTaskName;
        }

        public String getEmpTaskDesc() {
            return empTaskDesc;
        }

        public void setEmpTaskDesc(String empTaskDesc) {
            this.empTaskDesc = empTaskDesc;
        }

        public String getEmpTaskIcon() {
            return empTaskIcon;
        }

        public void setEmpTaskIcon(String empTaskIcon) {
            this.empTaskIcon = empTaskIcon;
        }

        public int getEmpTaskStatus() {
            return empTaskStatus;
        }

        public void setEmpTaskStatus(int empTaskStatus) {
            this.empTaskStatus = empTaskStatus;
        }

        public long getEmpTaskCreateTime() {
            return empTaskCreateTime;
        }

        public void setEmpTaskCreateTime(long empTaskCreateTime) {
            this.empTaskCreateTime = empTaskCreateTime;
        }

        public long getEmpTaskEndTime() {
            return empTaskEndTime;
        }

        public void setEmpTaskEndTime(long empTaskEndTime) {
            this.empTaskEndTime = empTaskEndTime;
        }

        public long getEmpTaskRecommendTime() {
            return empTaskRecommendTime;
        }

        public void setEmpTaskRecommendTime(long empTaskRecommendTime) {
            this.empTaskRecommendTime = empTaskRecommendTime;
        }

        public long getEmpTaskFinishTime() {
            return empTaskFinishTime;
        }

        public void setEmpTaskFinishTime(long empTaskFinishTime) {
            this.empTaskFinishTime = empTaskFinishTime;
        }
    }

}

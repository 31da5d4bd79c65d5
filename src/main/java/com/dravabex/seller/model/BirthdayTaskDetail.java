/*
 * Holds one birthday task for an employee: the customer it concerns, the greeting text and
 * description, its completion state and timestamps, and a list of suggested contents held as
 * nested TipItem objects. Every field is private, with a plain getter and setter and no
 * validation, so any value a caller sets is kept exactly as given. The STATE_ constants give the
 * three values that completeStatus is documented to take.
 */
package com.dravabex.seller.model;

import java.util.List;

public class BirthdayTaskDetail {

    /**
     * 未完成
     */
    public static final int STATE_UNDONE = 0;

    /**
     * 已完成
     */
    public static final int STATE_DONE = 1;

    /**
     * 生日任务已逾期
     */
    public static final int STATE_OVERDUE = -1;

    /**
     * 生日任务id
     */
    private long taskBirthdayId;

    /**
     * 员工id
     */
    private long taskBirthdayEmployeeId;

    /**
     * 顾客id
     */
    private long taskBirthdayConsumerId;

    /**
     * 顾客名称
     */
    private String taskBirthdayConsumerName;

    /**
     * 生日日期
     */
    private String taskBirthday;

    /**
     * 顾客头像
     */
    private String taskBirthdayConsumerAvatar;

    /**
     * 生日描述
     */
    private String taskBirthdayDescription;

    /**
     * 祝福语内容
     */
    private String taskBirthdayText;

    /**
     * 完成情况（-1 逾期, 0 未完成, 1 已完成）
     */
    private int completeStatus;

    /**
     * 生日任务创建时间
     */
    private long taskBirthdayCreateTime;

    /**
     * 生日任务推荐时间
     */
    private long empTaskRecommendTime;

    /**
     * 生日任务结束时间
     */
    private long empTaskEndTime;

    /**
     * 任务图标
     */
    private String empTaskIcon;

    /**
     * 任务内容建议列表
     */
    private List<TipItem> commonTipList;

    /**
     * The ids are long primitives, so an id that was never set reads as 0 rather than null.
     */
    public long getTaskBirthdayId() {
        return taskBirthdayId;
    }

    public void setTaskBirthdayId(long taskBirthdayId) {
        this.taskBirthdayId = taskBirthdayId;
    }

    public long getTaskBirthdayEmployeeId() {
        return taskBirthdayEmployeeId;
    }

    public void setTaskBirthdayEmployeeId(long taskBirthdayEmployeeId) {
        this.taskBirthdayEmployeeId = taskBirthdayEmployeeId;
    }

    public long getTaskBirthdayConsumerId() {
        return taskBirthdayConsumerId;
    }

    public void setTaskBirthdayConsumerId(long taskBirthdayConsumerId) {
        this.taskBirthdayConsumerId = taskBirthdayConsumerId;
    }

    public String getTaskBirthdayConsumerName() {
        return taskBirthdayConsumerName;
    }

    public void setTaskBirthdayConsumerName(String taskBirthdayConsumerName) {
        this.taskBirthdayConsumerName = taskBirthdayConsumerName;
    }

    /**
     * The birthday is kept as a String, unlike the long timestamps below, so its format is
     * whatever the setter was given.
     */
    public String getTaskBirthday() {
        return taskBirthday;
    }

    public void setTaskBirthday(String taskBirthday) {
        this.taskBirthday = taskBirthday;
    }

    public String getTaskBirthdayConsumerAvatar() {
        return taskBirthdayConsumerAvatar;
    }

    public void setTaskBirthdayConsumerAvatar(String taskBirthdayConsumerAvatar) {
        this.taskBirthdayConsumerAvatar = taskBirthdayConsumerAvatar;
    }

    public String getTaskBirthdayDescription() {
        return taskBirthdayDescription;
    }

    public void setTaskBirthdayDescription(String taskBirthdayDescription) {
        this.taskBirthdayDescription = taskBirthdayDescription;
    }

    public String getTaskBirthdayText() {
        return taskBirthdayText;
    }

    public void setTaskBirthdayText(String taskBirthdayText) {
        this.taskBirthdayText = taskBirthdayText;
    }

    /**
     * Compare the result with STATE_OVERDUE, STATE_UNDONE or STATE_DONE; because an unset int
     * field is 0, an object whose status was never set reads as STATE_UNDONE.
     */
    public int getCompleteStatus() {
        return completeStatus;
    }

    /**
     * Accepts any int; nothing restricts it to -1, 0 or 1, so a caller must keep to the three
     * STATE_ values itself.
     */
    public void setCompleteStatus(int completeStatus) {
        this.completeStatus = completeStatus;
    }

    /**
     * The create, recommend and end times are plain long values with no unit enforced here, and
     * each reads as 0 until set.
     */
    public long getTaskBirthdayCreateTime() {
        return taskBirthdayCreateTime;
    }

    public void setTaskBirthdayCreateTime(long taskBirthdayCreateTime) {
        this.taskBirthdayCreateTime = taskBirthdayCreateTime;
    }

    public long getEmpTaskRecommendTime() {
        return empTaskRecommendTime;
    }

    public void setEmpTaskRecommendTime(long empTaskRecommendTime) {
        this.empTaskRecommendTime = empTaskRecommendTime;
    }

    public long getEmpTaskEndTime() {
        return empTaskEndTime;
    }

    public void setEmpTaskEndTime(long empTaskEndTime) {
        this.empTaskEndTime = empTaskEndTime;
    }

    public String getEmpTaskIcon() {
        return empTaskIcon;
    }

    public void setEmpTaskIcon(String empTaskIcon) {
        this.empTaskIcon = empTaskIcon;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this object;
     * it is null until setCommonTipList is called.
     */
    public List<TipItem> getCommonTipList() {
        return commonTipList;
    }

    public void setCommonTipList(List<TipItem> commonTipList) {
        this.commonTipList = commonTipList;
    }

    /**
     * 任务内容建议信息实体类
     */
    public static class TipItem {

        /**
         * id
         */
        private long id;

        /**
         * tip类型
         */
        private int type;

        /**
         * tip内容
         */
        private String content;

        /**
         * 创建时间
         */
        private long createTime;

        /**
         * TipItem has the same private-field, getter-and-setter shape as its outer class and holds
         * no reference back to it.
         */
        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * The tip type is a bare int with no constants defined for it in this class.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}

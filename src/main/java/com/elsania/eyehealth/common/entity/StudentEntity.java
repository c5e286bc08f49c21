/*
 * Holds ScreeningStudentLocalEntity, a mutable bean for one student; the outer class has no fields
 * or methods and only groups the nested type.
 */
package com.elsania.eyehealth.common.entity;

public class StudentEntity {

    /**
     * A student as the screening box stores it.
     */
    public static class ScreeningStudentLocalEntity {
        /**
         * Static nested, so it can be created without an outer StudentEntity instance. All text
         * fields are null until set, and nothing here defaults them.
         */
        private String cardNo;
        private String studentName;
        private String gradeName;
        /**
         * Named className, classId and mobilePhone where ScreeningPlanInfoModel uses clazzName,
         * clazzId and phone, so moving a student between the two types needs field-by-field
         * copying rather than matching names.
         */
        private String className;
        private String classId;
        private String schoolId;
        private String schoolName;
        private String mobilePhone;
        private String planCode;
        /**
         * Primitive ints, so an unset age or sex reads as 0.
         */
        private int age;
        /**
         * Sex is an int code whose values this class does not define.
         */
        private int sex;

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        public String getPlanCode() {
            return planCode;
        }

        public void setPlanCode(String planCode) {
            this.planCode = planCode;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }
    }
}

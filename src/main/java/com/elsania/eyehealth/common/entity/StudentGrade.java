package com.elsania.eyehealth.common.entity;

import java.util.Arrays;
import java.util.List;

/**
 * 年级名称
 */
public class StudentGrade {
    /**
     * 幼儿园年级
     */
    public static final List<String> kinderSchoolGrade = Arrays.asList("小班", "中班", "大班");
}

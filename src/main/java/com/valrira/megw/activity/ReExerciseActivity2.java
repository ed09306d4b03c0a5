package com.valrira.megw.activity;

/** Redoing the finished exercises of "vid" (a String here); no points are given for them. */
public class ReExerciseActivity2 extends ExerciseOnlineActivity {

    @Override
    protected String describe() {
        return "复习习题：" + getIntent().getStringExtra("vid");
    }
}

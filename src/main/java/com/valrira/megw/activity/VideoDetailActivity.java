package com.valrira.megw.activity;

/**
 * The course detail screen under the name the home screens use: the same screen, taking the
 * same extras (cid, vid, subject_id, module_id), as HomeFreeVideoDetailActivity.
 */
public class VideoDetailActivity extends HomeFreeVideoDetailActivity {
}

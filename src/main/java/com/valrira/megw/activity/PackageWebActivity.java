package com.valrira.megw.activity;

/**
 * The web page of a package ad: the same screen as WebDisActivity.
 */
public class PackageWebActivity extends WebDisActivity {
}

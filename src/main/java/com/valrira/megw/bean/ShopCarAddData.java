package com.valrira.megw.bean;

/** The answer to adding a course to the cart; its callers read nothing from it. */
public class ShopCarAddData {
}

package com.example.zxjt108.adapter;

/**
 * 签署协议列表适配器；两个页面只声明了这一类型的字段，未曾使用
 */
public class SignAgreementAdapter {
}

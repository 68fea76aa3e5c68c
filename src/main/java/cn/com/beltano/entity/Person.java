package cn.com.beltano.entity;

/**
 * 个人类
 */
public class Person {

}

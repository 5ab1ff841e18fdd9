// Stand-in for the Baidu location SDK (com.baidu.location): the address of a fix.
package com.baidu.location;

public class Address {

    public final String city;

    public Address(String city) {
        this.city = city;
    }
}

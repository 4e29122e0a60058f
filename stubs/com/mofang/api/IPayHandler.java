// Stand-in for the game platform's pay handler type.
package com.mofang.api;

public interface IPayHandler {
    void onPay(EventArgs data);
}

// Stand-in for the billing SDK's pay result listener.
package com.supersdk.common.listen;

public interface PayListen {
    void defeat(String o);

    void pay_success(String o);

    void pay_defeat(String o);
}

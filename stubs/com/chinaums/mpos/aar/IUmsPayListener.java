/*
 * Stand-in for the ePOS terminal SDK (com.chinaums.mpos.aar), see UmsPayManager.
 */
package com.chinaums.mpos.aar;

import android.os.Bundle;

public interface IUmsPayListener {
    void onReturnResult(Bundle result);
}

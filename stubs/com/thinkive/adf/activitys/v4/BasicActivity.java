// Stand-in for the thinkive ADF framework's support-library BasicActivity (same services as the plain one).
package com.thinkive.adf.activitys.v4;

public class BasicActivity extends com.thinkive.adf.activitys.BasicActivity {
}

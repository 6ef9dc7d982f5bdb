package gansu.com.cn.company;

import gansu.com.cn.BaseActivity;

/** The company main screen, which the share screen returns to. */
public class CompanyMainActivity extends BaseActivity {
}

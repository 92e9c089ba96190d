/*
 * Opens an editor for one piece of personal information passed in the launching intent, handing
 * the data and its kind to a PersonalInfoEditView run by a UserInfoPresenter.
 */
package com.calnobex.dashcam.UI.MyCenter;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.pages.PersonalInfoEditView;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.mvp.UserInfoPresenter;

import java.io.Serializable;

public class PersonalInfoEditorActivity extends BaseNormalActivity {

    @Override
    public void initData() {
        // Yields null when the launcher did not supply this extra; the view receives it as it is.
        Serializable intentData = getIntent().getSerializableExtra("PERSONAL_INFO");
        // A missing type extra falls back to 0.
        int type = getIntent().getIntExtra("PERSONAL_INFO_TYPE", 0);

        baseView = new PersonalInfoEditView(this, this, intentData, type);
        // The cast cannot fail because baseView was assigned a PersonalInfoEditView on the line
        // above; the local presenter shadows the inherited field, hence the explicit
        // this.presenter below.
        UserInfoPresenter presenter = new UserInfoPresenter((PersonalInfoEditView) baseView);

        this.presenter = presenter;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_personal_info_editor);
    }
}

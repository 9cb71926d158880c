/*
 * One step of the registration guide: the user picks a gender and taps next. That writes the
 * choice into the hosting RegisterGuidActivity's user info and moves the activity to its
 * REGISTERLABEL page. The fragment must be hosted by RegisterGuidActivity, since it casts
 * getActivity() to that type.
 */
package com.syvitix.cyb;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syvitix.cyb.base.BaseFragment;

public class RegisterGenderFragment extends BaseFragment {

	private RadioGroup radioGroup;
	private RadioButton man;
	private RadioButton felman;
	private ImageButton next;
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters on the layout's root element are not
		// applied.
		mLayout = inflater.inflate(R.layout.fragment_register_gender,null);
		initView();
		return mLayout;
	}
	
	@Override
	protected void initView() {
		super.initView();
		radioGroup = (RadioGroup) mLayout.findViewById(R.id.register_gender);
		man = (RadioButton) mLayout.findViewById(R.id.register_gender_man);
		felman = (RadioButton) mLayout.findViewById(R.id.register_gender_feman);
		next = (ImageButton) mLayout.findViewById(R.id.register_gender_next);
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setInfo runs before the page switch, so the gender is stored before the next
				// step is shown.
				setInfo();
				((RegisterGuidActivity)getActivity()).showPage(RegisterGuidActivity.REGISTERLABEL);
			}
		});
	}
	
	/**
	 * Gender is "1" only when the man button is checked. Any other state, including neither button
	 * checked, stores "2".
	 */
	private void setInfo() {
		String genderStr = "1";
		if (!man.isChecked()) {
			genderStr = "2";
		}
		((RegisterGuidActivity)getActivity()).getUserInfo().getBase().setGender(genderStr);
	}
}

/*
 * Builds the discover tab: it inflates its layout, sets its title and turns four rows into
 * launchers. initView binds the rows and registers the fragment as their click listener. click
 * then switches on the tapped row's id to start the nearby-person, activity list, course or
 * industry news screen.
 */
package com.galrevan.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrevan.R;
import com.galrevan.ui.find.CourseActivity;
import com.galrevan.ui.huodong.ActActivitylist;
import com.galrevan.ui.personal.ActByNearPerson;
import com.galrevan.ui.plaza.BaseViewPageFragment;
import com.galrevan.views.TitleBarView;

public class MainDiscoverFragment extends BaseViewPageFragment {
	
	private RelativeLayout layout_near_person;
	private RelativeLayout layout_activity;
	private RelativeLayout layout_course;
	private RelativeLayout layout_teachers;
	private TitleBarView titleBarView;
	

	@Override
	protected View setBaseView() {
		// Inflated with a null parent, so the root layout parameters from the layout file are not
		// applied against a container.
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_discover, null);
	}

	@Override
	protected void initData() {

	}
	
	@Override
	protected void initView() {
		
		titleBarView = (TitleBarView) baseView.findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.GONE,View.VISIBLE,View.GONE);
		titleBarView.setTitleText("发现");
		layout_near_person=(RelativeLayout) baseView.findViewById(R.id.layout_near_person);
		layout_activity=(RelativeLayout) baseView.findViewById(R.id.layout_activity);
		layout_course=(RelativeLayout) baseView.findViewById(R.id.layout_course);
		layout_teachers=(RelativeLayout) baseView.findViewById(R.id.layout_teachers);
		// All four rows share this fragment as their listener, so any new row also needs a case in
		// click.
		layout_near_person.setOnClickListener(this);
	    layout_activity.setOnClickListener(this);
	    layout_course.setOnClickListener(this);
	    layout_teachers.setOnClickListener(this);
	    
	}
	
	

	@Override
	protected boolean isFristFragment() {
		return false;
	}

	@Override
	protected void click(View v) {
		// Ids without a matching case are ignored.
		switch(v.getId()){
		case R.id.layout_near_person:
			Intent intent=new Intent(getActivity(), ActByNearPerson.class);
			startActivity(intent);
			
			break;
		case R.id.layout_activity:
			Intent intent1=new Intent(getActivity(), ActActivitylist.class);
			startActivity(intent1);
			
			break;
		case R.id.layout_course:
			Intent intent2=new Intent(getActivity(), CourseActivity.class);
			startActivity(intent2);
			break;
		// Reuses IndustryNewsActivity with the "jsjj" type, which that screen maps to one of its
		// titles and passes on to its single fragment.
		case R.id.layout_teachers:
			Intent intent3 = new Intent(getActivity(), IndustryNewsActivity.class);
			intent3.putExtra("activity_type", "jsjj");
			startActivity(intent3);
			break;

		}
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
}

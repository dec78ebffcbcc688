package com.dorvinia.dorratra.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dorvinia.dorratra.R;

import ui.adapter.CategoryPagerAdapter;

/**
 * The designs by category, one page each (My Design: the user's own saved designs).
 */
public class TemplatesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_categories);
        ViewPager pager = findViewById(R.id.category_pager);
        pager.setAdapter(new CategoryPagerAdapter(this, getFragmentManager()));
    }
}

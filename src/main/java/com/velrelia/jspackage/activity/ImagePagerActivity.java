/*
 * Shows a swipeable set of images, one ImageDetailFragment per entry in the EXTRA_IMAGE_URLS list,
 * starting at EXTRA_IMAGE_INDEX. Each entry is joined to the thumbnail and original prefixes from
 * the intent to form the two URLs the fragment gets. A TextView indicator is updated on each page
 * change. The current page is saved under STATE_POSITION and, after recreation, overrides the
 * intent's start index.
 */
package com.velrelia.jspackage.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.photoview.HackyViewPager;
import com.velrelia.jspackage.photoview.ImageDetailFragment;

import java.util.ArrayList;

public class ImagePagerActivity extends BaseActivity {

    /**
     * Intent extra keys a caller must use to pass the start page and the list of image URL
     * suffixes.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    /**
     * Extra keys for the prefixes that getItem puts before every list entry.
     */
    public static final String THUMBNAILPIC_URL = "thumbnailPic";
    public static final String ORIGINALPIC_URL = "originalPic";

    private HackyViewPager mPager;
    private int pagerPosition;
    private TextView indicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        initActionBar();

        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        ArrayList<String> imageUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        String thumbnailPic = getIntent().getStringExtra(THUMBNAILPIC_URL);
        String originalPic = getIntent().getStringExtra(ORIGINALPIC_URL);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls, thumbnailPic, originalPic);
        mPager.setAdapter(mAdapter);

        indicator = (TextView) findViewById(R.id.indicator);

        // Formats the indicator as page 1 of the adapter's count. A null URL list gives a count of
        // 0.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // arg0 is zero-based, so the third page shows 3 as its number.
                CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }
        });
        // A saved position wins over the intent's index, so rotation keeps the page the user was
        // viewing.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        mPager.setCurrentItem(pagerPosition);
    }

    /**
     * 初始化标题 *
     */
    private void initActionBar() {
        navTitleText.setText("图片查看");
        navLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePagerActivity.this.finish();

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    private static final String STATE_POSITION = "STATE_POSITION";

    /**
     * FragmentStatePagerAdapter destroys fragments that leave the screen and keeps only their
     * saved state, so a long image list does not keep every fragment alive.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> fileList;
        public String thumbnailPic;
        public String originalPic;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList, String thumbnailPic, String originalPic) {
            super(fm);
            this.fileList = fileList;
            this.thumbnailPic = thumbnailPic;
            this.originalPic = originalPic;
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList.get(position);
            // The same suffix is appended to both prefixes. For example, prefixes "t/" and "o/"
            // with "a.jpg" give "t/a.jpg" and "o/a.jpg".
            return ImageDetailFragment.newInstance(thumbnailPic + url, originalPic + url);
        }

    }

}

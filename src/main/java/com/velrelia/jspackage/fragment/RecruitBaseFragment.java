package com.velrelia.jspackage.fragment;

/**
 * Base of the two recruit lists (MySendRecruitFragment, MyAttenRecruitFragment): app and
 * imageLoader come from MainBaseFragment, which sets them up in onCreate/onActivityCreated.
 */
public class RecruitBaseFragment extends MainBaseFragment {
}

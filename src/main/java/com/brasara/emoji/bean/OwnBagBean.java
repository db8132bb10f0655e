/*
 * A BagBean with four extra on-screen flags (default, selected, relate, changed) that binds to
 * OwnBagItemView instead of BagItemView. The static getBagBean copies part of an OwnBagBean back
 * into a plain BagBean.
 */
package com.brasara.emoji.bean;

import android.content.Context;
import android.view.View;

import com.brasara.emoji.bag.own.OwnBagItemView;

public class OwnBagBean extends BagBean {

    /**
     * isDefault, isSelected and isChangeed start false, as does relate by default.
     */
    private boolean isDefault = false;
    private boolean isSelected = false;
    private boolean relate;
    private boolean isChangeed = false;
    public boolean isDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isRelate() {
        return relate;
    }

    public void setRelate(boolean relate) {
        this.relate = relate;
    }

    public boolean isChangeed() {
        return isChangeed;
    }

    public void setChangeed(boolean changeed) {
        isChangeed = changeed;
    }

    @Override
    public View createView(Context context) {
        return OwnBagItemView.getInstance(context);
    }

    /**
     * Binding needs both an OwnBagItemView and an OwnBagBean. A plain BagBean passed through the
     * inherited signature binds nothing.
     */
    @Override
    public void updateView(View view, int position, BagBean homeBagBean) {
        if (view instanceof OwnBagItemView && homeBagBean instanceof OwnBagBean) {
            ((OwnBagItemView) view).setItem((OwnBagBean) homeBagBean);
        }
    }



    /**
     * Returns null for null input. Otherwise it returns a new BagBean with ten values copied.
     * favorer, locked, favorCount, the download flags and this class's own flags are not copied,
     * so they keep their defaults.
     */
    public static BagBean getBagBean(OwnBagBean bagBean){
        BagBean resultBean;
        if(bagBean==null){
            resultBean = null;
        }else{
            resultBean = new BagBean();
            resultBean.setShowRight(bagBean.isShowRight());
            resultBean.setId(bagBean.getId());
            resultBean.setDesc(bagBean.getDesc());
            resultBean.setName(bagBean.getName());
            resultBean.setCover(bagBean.getCover());
            resultBean.setStaticCover(bagBean.getStaticCover());
            resultBean.setUser(bagBean.getUser());
            // Reading through isfavor() may query FavoredManager and store the result on the
            // source bean as well.
            resultBean.setIsfavor(bagBean.isfavor());
            resultBean.setOwn(bagBean.isOwn());
            resultBean.setCount(bagBean.getCount());
        }
        return resultBean;
    }
}

/*
 * Builds sidebar sections from a customer list and maps between section numbers and list
 * positions. Construction adds "*" at position 0, one section per entry of Constants.letters, then
 * "#" at the last position, each with weight 1; the lookups only read this list.
 */
package com.dravabex.seller.view.sidebar;

import com.dravabex.common.base.Constants;
import com.dravabex.seller.model.CustomerInfo;

import java.util.ArrayList;
import java.util.List;

public class CustomerScrollerAdapter implements SectionScrollAdapter {

    private List<CustomerInfo> mCustomers = new ArrayList<>();
    private List<Section> mSections = new ArrayList<>();

    public CustomerScrollerAdapter(List<CustomerInfo> dataList) {
        initWithContacts(dataList);
    }



    @Override
    public int getSectionCount() {
        return mSections.size();
    }

    @Override
    public String getSectionTitle(int position) {
        return mSections.get(position).getTitle();
    }

    @Override
    public int getSectionWeight(int position) {
        return mSections.get(position).getWeight();
    }

    public Section fromSectionIndex(int position) {
        return mSections.get(position);
    }

    /**
     * Returns the first section, in list order, whose index plus weight exceeds the position;
     * letter sections at -1 end at 0 and so never match a non-negative position. Positions past
     * every section fall back to the last one.
     */
    public Section fromItemIndex(int position) {
        for (Section index : mSections) {
            if (position < index.getIndex() + index.getWeight()) {
                return index;
            }
        }
        return mSections.get(mSections.size() - 1);
    }

    public int positionFromSection(int sectionPosition) {
        return mSections.get(sectionPosition).getIndex();
    }

    /**
     * Same scan as fromItemIndex, but returns the section number.
     */
    public int sectionFromPosition(int position) {
        for (int i = 0; i < mSections.size(); i++) {
            Section index = mSections.get(i);
            if (position < index.getIndex() + index.getWeight()) {
                return i;
            }
        }
        return mSections.size() - 1;
    }


    private void initWithContacts(List<CustomerInfo> contacts) {
        mCustomers.addAll(contacts);

        mSections = new ArrayList<>();
        mSections.add(new Section(0, "*" , 1 ));

        int pos = 1;
        for (String letter : Constants.letters) {
            // The scan resumes at pos, so after a match the next letter continues from that
            // contact, and index 0 is never compared. For example, names at positions 1 and 2 that
            // equal the first two letters give sections at 1 and 2.
            for ( ; pos < contacts.size() ; pos++) {
                if(letter.equals(contacts.get(pos).getName())){
                    mSections.add(new Section(pos, letter ,1));
                    break;
                }
            }
            if(pos >= contacts.size()) {
                //没找到该字母，按照默认填充-1，并从头重新查找
                mSections.add(new Section(-1, letter ,1));
                pos = 1;
            }
        }
        // With an empty list this index is -1.
        mSections.add(new Section(contacts.size() - 1, "#" , 1));

    }
}

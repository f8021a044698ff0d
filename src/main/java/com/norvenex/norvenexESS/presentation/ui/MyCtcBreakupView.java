/*
 * Screen contract that shows a breakup entity and loads a tab for one of its Block entries.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.MyCtcBreakUpEntity;

public interface MyCtcBreakupView extends View {

    void showCtcBreakupDetails(MyCtcBreakUpEntity myCtcBreakUpEntity);

    void loadTab(MyCtcBreakUpEntity.Block mBlock);

}

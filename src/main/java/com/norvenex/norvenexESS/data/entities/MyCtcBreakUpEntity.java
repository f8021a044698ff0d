package com.norvenex.norvenexESS.data.entities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * The employee's CTC breakup. The server sends a list of blocks: block 0 is the CTC summary
 * (monthly and annual CTC, effective date), every later block is a group of pay elements shown as
 * a tab. NetworkRepository calls extractCtcDetailsFromBlocks and then doSanity before the screen
 * sees the entity.
 */
public class MyCtcBreakUpEntity extends Entity {

    private static final String DEFAULT_YEARLY_CTC_LABEL = "Annual CTC";
    private static final String DEFAULT_MONTHLY_CTC_LABEL = "Monthly CTC";

    public String pin;
    public String empId;
    public String token;
    public String empName;
    public String doj;
    public ArrayList<Block> blocks;

    // CTC details, taken from the summary block by extractCtcDetailsFromBlocks.
    private String ctcDetailsTitle;
    private String yearlyCtcLabel;
    private String monthlyCtcLabel;
    private String ctcEffectDate;
    private float annualCtc;
    private float monthlyCtc;

    /**
     * Moves the summary block (block 0) out of the block list into the CTC details: its title,
     * the annual and monthly CTC labels found among its headers, and the annual CTC, monthly CTC
     * and effective date of its first record. Only the pay element blocks stay in blocks, one tab
     * each. With no blocks nothing changes.
     */
    public void extractCtcDetailsFromBlocks() {
        if (blocks == null || blocks.isEmpty()) {
            return;
        }
        Block summary = blocks.remove(0);
        if (summary == null) {
            return;
        }
        ctcDetailsTitle = summary.blockTitle;
        if (summary.blockHeaders != null) {
            for (String header : summary.blockHeaders) {
                if (header == null) {
                    continue;
                }
                String lowerHeader = header.toLowerCase();
                // "Annual CTC", "CTC per annum" or "Yearly CTC" names the annual figure, "Monthly CTC" the monthly
                // one; the first match of each wins.
                if (yearlyCtcLabel == null && (lowerHeader.contains("annu") || lowerHeader.contains("year"))) {
                    yearlyCtcLabel = header;
                } else if (monthlyCtcLabel == null && lowerHeader.contains("month")) {
                    monthlyCtcLabel = header;
                }
            }
        }
        if (summary.blockRecords != null && !summary.blockRecords.isEmpty() && summary.blockRecords.get(0) != null) {
            BlockRecord summaryRecord = summary.blockRecords.get(0);
            annualCtc = summaryRecord.annualCTC;
            monthlyCtc = summaryRecord.monthlyCTC;
            ctcEffectDate = summaryRecord.effDate;
        }
    }

    /**
     * Makes the entity safe to show: no null lists or texts, no null blocks or records, and no
     * block without records (it would be an empty tab). Labels missing from the summary get
     * "Annual CTC" and "Monthly CTC". If no block is left the screen shows its no-data message.
     */
    public void doSanity() {
        if (blocks == null) {
            blocks = new ArrayList<>();
        }
        Iterator<Block> blockIterator = blocks.iterator();
        while (blockIterator.hasNext()) {
            Block block = blockIterator.next();
            if (block == null || block.blockRecords == null) {
                blockIterator.remove();
                continue;
            }
            Iterator<BlockRecord> recordIterator = block.blockRecords.iterator();
            while (recordIterator.hasNext()) {
                BlockRecord record = recordIterator.next();
                if (record == null) {
                    recordIterator.remove();
                    continue;
                }
                if (record.MultiRecord == null) {
                    record.MultiRecord = new ArrayList<>();
                }
                record.MultiRecord.removeAll(Collections.singleton(null));
                record.payComp = nonNull(record.payComp);
            }
            if (block.blockRecords.isEmpty()) {
                blockIterator.remove();
                continue;
            }
            block.blockTitle = nonNull(block.blockTitle);
            if (block.blockHeaders == null) {
                block.blockHeaders = new ArrayList<>();
            }
        }
        ctcDetailsTitle = nonNull(ctcDetailsTitle);
        ctcEffectDate = nonNull(ctcEffectDate);
        if (yearlyCtcLabel == null || yearlyCtcLabel.trim().isEmpty()) {
            yearlyCtcLabel = DEFAULT_YEARLY_CTC_LABEL;
        }
        if (monthlyCtcLabel == null || monthlyCtcLabel.trim().isEmpty()) {
            monthlyCtcLabel = DEFAULT_MONTHLY_CTC_LABEL;
        }
    }

    private static String nonNull(String text) {
        return text != null ? text : "";
    }

    public String getCtcDetailsTitle() {
        return ctcDetailsTitle;
    }

    public String getYearlyCtcLabel() {
        return yearlyCtcLabel;
    }

    public String getMonthlyCtcLabel() {
        return monthlyCtcLabel;
    }

    public String getCtcEffectDate() {
        return ctcEffectDate;
    }

    public float getAnnualCtc() {
        return annualCtc;
    }

    public float getMonthlyCtc() {
        return monthlyCtc;
    }

    /**
     * One block of the response: a title (the tab name), its column headers and its records.
     */
    public class Block {

        public String blockTitle;
        public ArrayList<String> blockHeaders;
        public ArrayList<BlockRecord> blockRecords;

        public String getBlockTitle() {
            return blockTitle;
        }

        /**
         * Total payable of all pay elements of this block.
         */
        public float getTotalOfComponent() {
            float total = 0f;
            for (BlockRecord record : blockRecords) {
                total += record.getTotalPayable();
            }
            return total;
        }

        public float getTotalPaidTilDate() {
            float total = 0f;
            for (BlockRecord record : blockRecords) {
                total += record.paidTilDate;
            }
            return total;
        }

        public float getTotalBalance() {
            float total = 0f;
            for (BlockRecord record : blockRecords) {
                total += record.balPayable;
            }
            return total;
        }
    }

    /**
     * One record of a block. The summary block's record fills monthlyCTC, annualCTC, effDate and
     * prorCTC; a pay element record fills the pay element fields, the paid and balance amounts and
     * one MultiRecord per rate that took effect in the year, oldest first.
     */
    public class BlockRecord {

        public float monthlyCTC;
        public float annualCTC;
        public String effDate;
        public float prorCTC;

        public String payEleCode;
        public String payEleType;
        public String payComp;
        public float balPayable;
        public float paidTilDate;
        public ArrayList<MultiRecord> MultiRecord;

        public String getComponentTitle() {
            return payComp;
        }

        /**
         * The current monthly amount, that of the latest (last) rate; 0 without rates.
         */
        public float getAmountPerMonth() {
            if (MultiRecord == null || MultiRecord.isEmpty()) {
                return 0f;
            }
            return MultiRecord.get(MultiRecord.size() - 1).AmtPerMon;
        }

        /**
         * What the year pays for this element: the sum of the totals payable under each rate.
         */
        public float getTotalPayable() {
            float total = 0f;
            if (MultiRecord != null) {
                for (MultiRecord rate : MultiRecord) {
                    total += rate.totTaxPay;
                }
            }
            return total;
        }

        public float getPaidTilDate() {
            return paidTilDate;
        }

        public float getBalancePayableTv() {
            return balPayable;
        }

        /**
         * One rate of a pay element: the date it took effect, the amount per month from then and
         * the total payable under it.
         */
        public class MultiRecord {

            public String effDate;
            public float AmtPerMon;
            public float totTaxPay;
        }
    }
}

/*
 * Opens the two-level picker in both modes, merchant type and industry. It checks that the second
 * first-level row is 零售, that clicking it loads the second level, and that clicking that level's
 * second row returns both chosen beans as result1 and result2. The same clicks give the same
 * labels in both modes, but the bean fields that hold them differ.
 */
package com.wellenex.newquickpay.activities.merchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.bean.minbean.MerTypeBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MulItemSelectActivityTest extends AppTest {

    /** Merchant types (110/111) and industries (112/113): a first-level row loads its second level, whose row is returned. */
    @Test
    public void typeAndIndustryListsReturnTheChosenPair() throws Exception {
        Onboarding.logIn();
        for (String mode : new String[]{"MER_TYPE", "HY_TYPE"}) {
            Intent start = new Intent(RuntimeEnvironment.getApplication(), MulItemSelectActivity.class).putExtra("ACT_TYPE", mode);
            MulItemSelectActivity select = Robolectric.buildActivity(MulItemSelectActivity.class, start).setup().get();
            // Onboarding.row waits until the list has data and lays it out, so the row exists
            // before it is read.
            TextView left = Onboarding.row(select.recyclerViewLeft, 1).findViewById(R.id.tvMulTile);
            assertEquals("零售", left.getText().toString());
            TestEnv.click(Onboarding.row(select.recyclerViewLeft, 1));
            TextView right = Onboarding.row(select.recyclerViewRight, 1).findViewById(R.id.tvMulTile);
            assertEquals("服装店", right.getText().toString());
            TestEnv.click(Onboarding.row(select.recyclerViewRight, 1));
            // Clicking the second-level row sets the result, holding the first-level bean and the
            // second-level bean.
            Intent result = shadowOf(select).getResultIntent();
            MerTypeBean first = (MerTypeBean) result.getSerializableExtra("result1"), second = (MerTypeBean) result.getSerializableExtra("result2");
            boolean types = mode.equals("MER_TYPE");
            // In type mode the labels come from getType and getName; in industry mode both come
            // from getIndustryName.
            assertEquals("零售/服装店", (types ? first.getType() : first.getIndustryName()) + "/" + (types ? second.getName() : second.getIndustryName()));
        }
    }
}

package com.dorsavo.obd.connecteur.dlc.widget;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dorsavo.obd.connecteur.dlc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoiceDialogTest
{
    @Test
    public void tappedRowIsHandedBackAndDialogCloses()
    {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String[] makes = {"Acura", "Audi", "Peugeot"};
        int[] tapped = {-1};
        ChoiceDialog dialog = new ChoiceDialog();
        dialog.setData(makes);
        dialog.setOnItemClickListener((parent, view, position, id) -> tapped[0] = position);
        dialog.show(activity.getSupportFragmentManager(), "tag");
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = dialog.getDialog().findViewById(R.id.dialog_list);
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++)
        {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(makes[i], ((TextView) row.findViewById(R.id.choice_dialog_text)).getText().toString());
        }

        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tapped[0]);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag"));
    }

    @Test
    public void recreatedDialogStillListsItsRows()
    {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ChoiceDialog dialog = new ChoiceDialog();
        dialog.setData(new String[] {"Acura", "Audi"});
        dialog.show(controller.get().getSupportFragmentManager(), "tag");
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ChoiceDialog restored = (ChoiceDialog) controller.get().getSupportFragmentManager().findFragmentByTag("tag");
        ListView list = restored.getDialog().findViewById(R.id.dialog_list);
        assertEquals(2, list.getAdapter().getCount());
    }
}

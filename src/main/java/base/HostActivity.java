package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that lists stored items and can be asked to list them again.
 */
public abstract class HostActivity extends AppCompatActivity {

    public abstract void refreshList();
}

package app.ui;

import androidx.databinding.ObservableBoolean;

import com.selrazo.navbarninjas.NinjaService;

public final class ServiceFlushTask implements Runnable
{
    public final NinjaService service;

    public ServiceFlushTask(NinjaService service)
    {
        this.service = service;
    }

    @Override
    public void run()
    {
        ObservableBoolean busy = service.busy;
        // mValue is cleared before notifyChange() runs, so it runs only while mValue was set.
        if (busy.mValue)
        {
            busy.mValue = false;
            busy.notifyChange();
        }
    }
}

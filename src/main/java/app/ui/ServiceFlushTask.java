package app.ui;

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
        androidx.databinding.f_2 busy = service.busy;
        // h is cleared before a() runs, so a() runs only while h was set.
        if (busy.h)
        {
            busy.h = false;
            busy.a();
        }
    }
}

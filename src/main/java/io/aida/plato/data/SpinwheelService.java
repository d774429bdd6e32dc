/*
 * Loads spin wheels for a feature path from the "spinwheels" endpoint through ContentFetcher,
 * storing them in SpinWheelRepository.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.SpinWheel;
import io.aida.plato.repository.SpinWheelRepository;

public class SpinwheelService extends ContentFetcher<SpinWheel> {
    public SpinwheelService(Context context, String path, Level level) {
        super(context, path, level, new SpinWheelRepository(context, path, level));
    }

    @Override
    protected String getEndpoint() {
        return "spinwheels";
    }
}

package com.sellara.support;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Runs tests on the Jokes app: its manifest, resource package and assets, as the build wrote them.
 */
public class JokesTestRunner extends RobolectricTestRunner {
    public JokesTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        try (InputStream in = JokesTestRunner.class.getResourceAsStream("/jokes_test_config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return properties;
    }
}

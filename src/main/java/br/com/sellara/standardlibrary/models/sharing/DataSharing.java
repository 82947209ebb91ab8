package br.com.sellara.standardlibrary.models.sharing;

import java.io.Serializable;

/**
 * Content that the sharers send: the data itself and how it is described and classified.
 */
public abstract class DataSharing implements Serializable {

    public abstract Object getData();

    public abstract String getDescription();

    public abstract String getCollection();

    public abstract String getType();

    public abstract String getSubType();
}

/*
 * Names five resources of the id type; each constant reports its own declared name and
 * ResourceType.id when looked up as a ResourceId.
 */
package com.pingan.gamecenter.resource;

import com.pingan.jkframe.resource.ResourceId;
import com.pingan.jkframe.resource.ResourceType;

public enum DownloadResourceIds implements ResourceId {

    download_status,
    download_time,
    download_progress_rate,
    download_progress_bar,
    download_content;

    @Override
    public final String getName() {
        return name();
    }

    @Override
    public final ResourceType getType() {
        return  ResourceType.id;
    }

}

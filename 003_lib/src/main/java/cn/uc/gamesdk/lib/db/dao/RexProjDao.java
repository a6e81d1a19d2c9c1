package cn.uc.gamesdk.lib.db.dao;

import cn.uc.gamesdk.lib.rex.model.RexProject;

import java.util.ArrayList;
import java.util.List;

/**
 * 已更新到本地的资源项目记录
 */
public class RexProjDao {
    private final List<RexProject> projects = new ArrayList<RexProject>();

    public synchronized long insert(RexProject project) {
        projects.add(project);
        return projects.size();
    }

    public synchronized void delete(RexProject project) {
        projects.remove(project);
    }

    /**
     * @param enabledOnly 为true时只取可用的项目
     * @return 最近记录的项目，没有时为null
     */
    public synchronized RexProject getCurrentProject(boolean enabledOnly) {
        for (int i = projects.size() - 1; i >= 0; i--) {
            RexProject project = projects.get(i);
            if (!enabledOnly || project.isEnabled()) {
                return project;
            }
        }
        return null;
    }
}

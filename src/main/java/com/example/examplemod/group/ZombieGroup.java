package com.example.examplemod.group;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/** A leader and its minions; a member that strays farther than radius walks back to the leader. */
public class ZombieGroup {
    private final Mob leader;
    private final int maxSize;
    private final double radius;
    private final List<Mob> members = new ArrayList<>();

    public ZombieGroup(Mob leader, int maxSize, double radius) {
        this.leader = leader;
        this.maxSize = maxSize;
        this.radius = radius;
        members.add(leader);
    }

    /** Adds the mob unless the group, leader included, already holds maxSize. */
    public boolean addMember(Mob mob) {
        if (members.size() >= maxSize || members.contains(mob)) return false;
        members.add(mob);
        mob.f_21345_.m_25352_(3, new FollowLeaderGoal(mob));
        return true;
    }

    private final class FollowLeaderGoal extends Goal {
        private final Mob mob;

        FollowLeaderGoal(Mob mob) {
            this.mob = mob;
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            return leader.m_6084_() && mob.m_20280_(leader) > radius * radius;
        }

        @Override
        public void m_8037_() {
            mob.m_21573_().m_26519_(leader.m_20185_(), leader.m_20186_(), leader.m_20189_(), 1.2);
        }
    }
}
